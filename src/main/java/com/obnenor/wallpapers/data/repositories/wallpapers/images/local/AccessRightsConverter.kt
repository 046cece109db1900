/*
 * Lets Room store AccessRights as text: toDbValue maps each enum constant to a fixed string and
 * fromDbValue maps it back, so the two tables must stay mirrored.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import androidx.room.TypeConverter
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights

class AccessRightsConverter {
    companion object Converter {
        /**
         * The when covers every enum constant with no else branch, so a new AccessRights constant
         * will not compile here until it gets a string.
         */
        @TypeConverter
        @JvmStatic
        fun toDbValue(value: AccessRights): String =
            when (value) {
                AccessRights.FREE -> "free"
                AccessRights.SECRET -> "secret"
                // Stored as plain "premium", not as the constant's name; changing this string
                // would make existing rows read back as FREE through the fallback.
                AccessRights.PREMIUM_REWARDED -> "premium"
                AccessRights.PREMIUM_SUBSCRIPTION -> "premium_subscription"
            }

        @TypeConverter
        @JvmStatic
        fun fromDbValue(value: String): AccessRights =
            when (value) {
                "free" -> AccessRights.FREE
                "secret" -> AccessRights.SECRET
                "premium" -> AccessRights.PREMIUM_REWARDED
                "premium_subscription" -> AccessRights.PREMIUM_SUBSCRIPTION
                // Unknown stored values fall back to free access
                else -> AccessRights.FREE
            }
    }
}
