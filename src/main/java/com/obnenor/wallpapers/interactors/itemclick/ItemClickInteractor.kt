package com.obnenor.wallpapers.interactors.itemclick

import com.obnenor.wallpapers.data.repository.items.access.Availability
import javax.inject.Inject

/**
 * Decides from an item's availability whether a click uses it or asks for an unlock first.
 */
class ItemClickInteractor @Inject constructor() {

    fun resolve(availability: Availability): ItemClickResult = when (availability) {
        Availability.FREE, Availability.UNLOCKED -> ItemClickResult.OK
        Availability.SECRET -> ItemClickResult.REQUEST_SECRET_REWARDED
        Availability.PREMIUM_REWARDED -> ItemClickResult.REQUEST_PREMIUM_REWARDED
        Availability.PREMIUM_SUBSCRIPTION -> ItemClickResult.REQUEST_SUB
    }
}
