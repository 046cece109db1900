/*
 * Lottie wallpaper service bound to WallpaperType.FIRST_CLONE, whose dependencies are injected
 * through WallpaperInjector.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import com.obnenor.wallpapers.livewallpaper.WallpaperInjector
import com.obnenor.wallpapers.livewallpaper.source.WallpaperType

class LottieWallpaperService : AbstractLottieWallpaperService() {
    override val wallpaperType: WallpaperType = WallpaperType.FIRST_CLONE

    override fun injectDependencies() {
        WallpaperInjector.get(this).inject(this)
    }
}
