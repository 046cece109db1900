/*
 * Chooses what scheduleNextFrame does once a play delay ends.
 */
package com.obnenor.wallpapers.wallpaperservice.gif

enum class PlaybackMode {
    PAUSE_WITH_DELAY,
    PLAY_TO_LAST_FRAME,
    PLAY_TO_FIRST_FRAME,
}
