package com.obnenor.wallpapers.domain.wallpapers.entities.access

/**
 * Access rights of a wallpaper as the server gives them and Room stores them.
 */
enum class AccessRights {
    FREE,
    SECRET,
    PREMIUM_REWARDED,
    PREMIUM_SUBSCRIPTION
}
