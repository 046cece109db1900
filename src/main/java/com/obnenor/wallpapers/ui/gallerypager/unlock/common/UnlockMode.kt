/*
 * Ways a locked wallpaper can be unlocked.
 */
package com.obnenor.wallpapers.ui.gallerypager.unlock.common

enum class UnlockMode {
    SECRET, PREMIUM_REWARDED
}
