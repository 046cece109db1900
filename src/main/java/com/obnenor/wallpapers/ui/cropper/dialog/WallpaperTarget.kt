package com.obnenor.wallpapers.ui.cropper.dialog

import android.app.WallpaperManager

/**
 * Which wallpaper a crop is set as, with the WallpaperManager flags for it.
 */
enum class WallpaperTarget(val flags: Int) {
    HOME(WallpaperManager.FLAG_SYSTEM),
    LOCK(WallpaperManager.FLAG_LOCK),
    HOME_AND_LOCK(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
}
