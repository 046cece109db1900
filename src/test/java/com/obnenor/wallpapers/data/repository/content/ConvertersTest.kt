/*
 * Checks the mappings from stored and server values to AccessRights, and from AccessRights plus
 * the unlock and subscription flags to the Availability shown to users.
 */
package com.obnenor.wallpapers.data.repository.content

import com.google.gson.Gson
import com.obnenor.wallpapers.core.data.content.billing.toAvailability
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.AccessRightsConverter
import com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.model.ServerImage
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import org.junit.Assert.assertEquals
import org.junit.Test

class ConvertersTest {

    @Test
    fun accessRightsRoundTripThroughTheirStoredValues() {
        AccessRights.values().forEach {
            assertEquals(it, AccessRightsConverter.fromDbValue(AccessRightsConverter.toDbValue(it)))
        }
        // PREMIUM_REWARDED is stored as "premium", and an unknown stored value such as "gold"
        // reads back as FREE.
        assertEquals("premium", AccessRightsConverter.toDbValue(AccessRights.PREMIUM_REWARDED))
        assertEquals(AccessRights.FREE, AccessRightsConverter.fromDbValue("gold"))
    }

    @Test
    fun serverTiersOutsideTheKnownNamesAreFree() {
        // Parses a server JSON holding only the premium field and asks the ServerImage for its
        // tier; the lowercase "secret" gives FREE, not SECRET.
        fun tier(premium: String) =
            Gson().fromJson("""{"premium":"$premium"}""", ServerImage::class.java).getPremiumTier()
        assertEquals(AccessRights.PREMIUM_SUBSCRIPTION, tier("PREMIUM_SUBSCRIPTION"))
        assertEquals(AccessRights.FREE, tier("secret"))
    }

    @Test
    fun unlocksAndSubscriptionsDecideTheShownAvailability() {
        // A subscription does not reveal a locked SECRET item, but it turns PREMIUM_SUBSCRIPTION
        // into UNLOCKED; an unlock on a FREE item leaves it FREE.
        assertEquals(Availability.SECRET, AccessRights.SECRET.toAvailability(isUnlocked = false, isPremium = true))
        assertEquals(Availability.UNLOCKED, AccessRights.SECRET.toAvailability(isUnlocked = true, isPremium = false))
        assertEquals(Availability.UNLOCKED, AccessRights.PREMIUM_SUBSCRIPTION.toAvailability(isUnlocked = false, isPremium = true))
        assertEquals(Availability.PREMIUM_REWARDED, AccessRights.PREMIUM_REWARDED.toAvailability(isUnlocked = false, isPremium = false))
        assertEquals(Availability.FREE, AccessRights.FREE.toAvailability(isUnlocked = true, isPremium = false))
    }
}
