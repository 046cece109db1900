/*
 * Kinds of wallpaper content; each AppWallpaper subclass passes its own kind to its base.
 */
package com.obnenor.wallpapers.domain.content.wallpapers

enum class ContentType {
    LOTTIE,
    GIF,
    PHOTO
}
