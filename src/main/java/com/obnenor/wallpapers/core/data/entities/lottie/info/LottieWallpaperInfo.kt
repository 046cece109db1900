/*
 * Gives the file info that a lottie wallpaper's background animation is loaded from.
 */
package com.obnenor.wallpapers.core.data.entities.lottie.info

import com.obnenor.wallpapers.domain.models.LottieFileInfo

interface LottieWallpaperInfo {
    fun getBackgroundFileInfo(): LottieFileInfo
}
