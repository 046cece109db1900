package com.obnenor.wallpapers.wallpaperservice.lottie

import android.app.Application
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import javax.inject.Inject

/**
 * Loads a wallpaper's composition at once: a bundled one from the assets, a remote one through
 * Lottie's cache of the content server's file.
 */
class LottieCompositionSource @Inject constructor(private val app: Application) {

    fun loadLottieComposition(source: CompositionSource): LottieComposition {
        val result = when (val fileInfo = source.fileInfo) {
            is AssetFileInfo -> LottieCompositionFactory.fromAssetSync(app, fileInfo.getLottiePath())
            is RemoteFileInfo -> LottieCompositionFactory.fromUrlSync(app, RemotePaths.getPathToBackground(fileInfo.name))
        }
        return result.value ?: throw CompositionNotFoundException("${source.fileInfo.name}: ${result.exception}")
    }
}
