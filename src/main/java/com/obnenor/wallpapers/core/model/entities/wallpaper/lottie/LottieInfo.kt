package com.obnenor.wallpapers.core.model.entities.wallpaper.lottie

/**
 * What a lottie page loads: the preview image and the animation.
 */
data class LottieInfo(
    val id: String,
    val previewUrl: String,
    val animationUrl: String
)
