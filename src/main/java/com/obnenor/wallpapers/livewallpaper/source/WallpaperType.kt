package com.obnenor.wallpapers.livewallpaper.source

/**
 * Which of the two Lottie wallpaper services an engine belongs to. Each keeps its own composition,
 * so one can take a new one while the other still shows the old one.
 */
enum class WallpaperType {
    FIRST_CLONE,
    SECOND_CLONE,
}
