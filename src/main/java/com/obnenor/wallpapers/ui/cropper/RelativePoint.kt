package com.obnenor.wallpapers.ui.cropper

/**
 * A point as parts of a size: (0.5, 0.5) is the centre.
 */
data class RelativePoint(val x: Float = 0.5f, val y: Float = 0.5f)
