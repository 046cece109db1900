package com.obnenor.wallpapers.presentation.media.images

/** The largest size, in pixels, an image is decoded at. */
enum class ImageSize(val width: Int, val height: Int) {
    SMALL(360, 640)
}
