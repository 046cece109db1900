/*
 * Keeps the lottie chosen for the live wallpaper as one pipe-separated string preference and
 * rebuilds a CompositionSource from it for an engine. saveSource writes the shared choice.
 * getCompositionSource reads the choice through CloneChoices, which is given that saved preference
 * and a clone key prefix, and picks by preview flag and clone type.
 */
package com.obnenor.wallpapers.livewallpaper.source

import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import com.obnenor.wallpapers.wallpaper.source.CloneChoices
import com.obnenor.wallpapers.wallpaperservice.lottie.CompositionNotFoundException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The lottie that the lottie pager chose for the live wallpaper, and the one each clone shows.
 */
@Singleton
class LottieSourceInteractor @Inject constructor(prefs: AppPreferences) {

    /**
     * Defaults to an empty string, which splits into a single part.
     */
    private val saved = prefs.rx.getString("lottie.wallpaper_source", "")
    private val choices = CloneChoices(prefs.rx, "lottie.clone_source", saved)

    /** Stored as "asset|name|parallax" or "remote|name|parallax". */
    fun saveSource(source: CompositionSource) {
        val kind = if (source.fileInfo is AssetFileInfo) ASSET else REMOTE
        saved.set("$kind|${source.fileInfo.name}|${source.isParallax}")
    }

    /** Throws CompositionNotFoundException while no lottie was chosen. */
    fun getCompositionSource(isPreview: Boolean, type: WallpaperType): CompositionSource {
        // For example, "asset|city|true" splits into three parts and yields AssetFileInfo("city")
        // with parallax on.
        val parts = choices.resolve(isPreview, type.name).split('|')
        if (parts.size != 3) throw CompositionNotFoundException("no lottie chosen")
        // Any first part other than asset is read as remote.
        val fileInfo = if (parts[0] == ASSET) AssetFileInfo(parts[1]) else RemoteFileInfo(parts[1])
        return CompositionSource(fileInfo, parts[2].toBoolean())
    }

    private companion object {
        const val ASSET = "asset"
        const val REMOTE = "remote"
    }
}
