package com.obnenor.wallpapers.domain.models

import com.obnenor.wallpapers.core.data.entities.lottie.info.LottieWallpaperInfo
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.content.wallpapers.ContentType

/**
 * A lottie wallpaper. Bundled ones live in the app's assets, the others on the content server.
 */
data class LottieWallpaper(
    override val id: String,
    val previewUrl: String,
    val animationUrl: String,
    val isBundled: Boolean,
    override val availability: Availability,
    val isParallax: Boolean = false
) : AppWallpaper(id, availability, ContentType.LOTTIE), LottieWallpaperInfo {

    fun getWallpaperAvailability(): Availability = availability

    override fun getBackgroundFileInfo(): LottieFileInfo =
        if (isBundled) AssetFileInfo(id) else RemoteFileInfo(id)
}
