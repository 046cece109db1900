package com.obnenor.wallpapers.core.model.entities.wallpaper.lottie

import android.webkit.URLUtil
import com.obnenor.wallpapers.core.data.entities.lottie.info.LottieWallpaperInfo
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.LottieFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo

/**
 * What a lottie page loads: the preview image and the animation, from the content server when its
 * URL is a network one, else from the app's assets.
 */
data class LottieInfo(
    val id: String,
    val previewUrl: String,
    val animationUrl: String
) : LottieWallpaperInfo {
    override fun getBackgroundFileInfo(): LottieFileInfo =
        if (URLUtil.isNetworkUrl(animationUrl)) RemoteFileInfo(id) else AssetFileInfo(id)
}
