package com.obnenor.wallpapers.interactors.itemclick

/**
 * What a click on a pager item asks for before the item can be used.
 */
enum class ItemClickResult {
    OK, REQUEST_REWARD_OR_SUB, REQUEST_SUB, REQUEST_SECRET_REWARDED, REQUEST_PREMIUM_REWARDED
}
