/*
 * Runs the GIF engine with CloneMode.FIRST_CLONE as its source mode and injects through
 * ServiceInjector.
 */
package com.obnenor.wallpapers.wallpaperservice.gif

import com.obnenor.wallpapers.wallpaper.ServiceInjector
import com.obnenor.wallpapers.wallpaper.source.CloneMode

class DroidsonGifWallpaperService : GifWallpaperService() {

    override val mode: CloneMode = CloneMode.FIRST_CLONE

    override fun injectDependencies() {
        ServiceInjector.component(this).inject(this)
    }
}
