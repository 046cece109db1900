package com.obnenor.wallpapers.domain.analytics.ads

/** Where a full-screen ad was shown. */
enum class AdPlacement(val value: String) {
    SESSION_START("session_start"),
    GALLERY_OPEN("gallery_open"),
    ART_OPEN("art_open"),
    CAROUSEL_SWIPE("carousel_swipe"),
    WALLPAPER_SET("wallpaper_set")
}
