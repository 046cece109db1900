/*
 * Abstract base for artwork records that Gson fills from server JSON. The setters are private, so
 * values come from deserialization rather than from callers. The raw premium string is kept
 * private and turned into an AccessRights tier on request.
 */
package com.obnenor.colorbook.common.remote.model

import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.google.gson.annotations.SerializedName

abstract class Artwork {

    @SerializedName("id")
    var id: Long = 0
        private set

    @SerializedName("order")
    var order: Int = 0
        private set

    @SerializedName("order_new")
    var orderNew: Int = 0
        private set

    @SerializedName("order_top")
    var orderTop: Int = 0
        private set

    @SerializedName("created_at")
    private var createdAt: String? = null

    @SerializedName("updated_at")
    private var updatedAt: String? = null

    @SerializedName("name")
    var name: String = ""
        private set

    @SerializedName("premium")
    private val premium: String = ""

    @SerializedName("cdn_thumbnail_url")
    var cdnThumbnailUrl: String = ""
        private set

    /**
     * Only these four exact uppercase strings are matched. Any other value falls back to FREE,
     * including the empty default when the field is missing, so "premium" gives FREE.
     */
    fun getPremiumTier(): AccessRights {
        return when (premium) {
            "SECRET" -> AccessRights.SECRET
            "PREMIUM_SUBSCRIPTION" -> AccessRights.PREMIUM_SUBSCRIPTION
            "FREE" -> AccessRights.FREE
            "PREMIUM_REWARDED" -> AccessRights.PREMIUM_REWARDED
            else -> AccessRights.FREE
        }
    }
}
