package com.obnenor.wallpapers.wallpaper.source

/**
 * Which of the two GIF wallpaper services an engine belongs to. Each keeps its own GIF, so one can
 * take a new GIF while the other still shows the old one.
 */
enum class CloneMode {
    FIRST_CLONE,
    SECOND_CLONE,
}
