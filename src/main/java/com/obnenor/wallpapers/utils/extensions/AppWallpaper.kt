package com.obnenor.wallpapers.utils.extensions

object AppWallpaper {
    /** Drops the fraction: 2.7f gives 2. */
    fun floatToInt(value: Float): Int = value.toInt()
}
