/*
 * Possible follow-ups after a wallpaper is set, chosen by the interactor.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

enum class PostSetWallpaperAction {
    INTERSTITIAL, RATE_AND_REVIEW, NOTHING
}
