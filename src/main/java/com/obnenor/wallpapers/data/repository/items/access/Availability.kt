package com.obnenor.wallpapers.data.repository.items.access

/**
 * How a wallpaper is shown: its access rights, or UNLOCKED once the user has unlocked it.
 */
enum class Availability {
    FREE,
    SECRET,
    PREMIUM_REWARDED,
    PREMIUM_SUBSCRIPTION,
    UNLOCKED
}
