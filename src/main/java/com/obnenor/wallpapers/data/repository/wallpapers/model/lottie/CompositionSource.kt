package com.obnenor.wallpapers.data.repository.wallpapers.model.lottie

import com.obnenor.wallpapers.domain.models.LottieFileInfo

/**
 * The lottie a live wallpaper renders: its file, and whether its layers move with the device.
 */
data class CompositionSource(val fileInfo: LottieFileInfo, val isParallax: Boolean)
