/*
 * Lottie wallpaper service bound to WallpaperType.SECOND_CLONE, whose dependencies are injected
 * through WallpaperInjector.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import com.obnenor.wallpapers.livewallpaper.WallpaperInjector
import com.obnenor.wallpapers.livewallpaper.source.WallpaperType

class Lottie2WallpaperService : AbstractLottieWallpaperService() {
    override val wallpaperType: WallpaperType = WallpaperType.SECOND_CLONE

    override fun injectDependencies() {
        WallpaperInjector.get(this).inject(this)
    }
}
