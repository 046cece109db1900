package com.obnenor.wallpapers.wallpaper.source

import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The GIF each GIF wallpaper clone shows, from the one the GIF pager saved.
 */
@Singleton
class GifSourceInteractor @Inject constructor(gifRepository: GifRepository, prefs: AppPreferences) {

    private val choices = CloneChoices(prefs.rx, "gif.clone_uri", gifRepository.wallpaperUri)

    /** The URI of the GIF to show. */
    fun resolveSource(isPreview: Boolean, mode: CloneMode): String = choices.resolve(isPreview, mode.name)
}
