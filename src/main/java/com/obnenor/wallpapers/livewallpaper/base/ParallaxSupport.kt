package com.obnenor.wallpapers.livewallpaper.base

import android.os.Build

/**
 * Parallax redraws every layer each frame, which needs the hardware canvas that wallpapers get
 * from Android 8.0 on.
 */
object ParallaxSupport {
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
