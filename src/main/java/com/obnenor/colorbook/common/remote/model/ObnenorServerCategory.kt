/*
 * Gson model of one server category, generic over the artwork subtype. The JSON "wallpapers" array
 * fills artworks, and @Keep stops code shrinking from renaming fields that reflection reads.
 */
package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ObnenorServerCategory<out T : Artwork> {

    @SerializedName("id")
    var id: Long = 0
        private set

    @SerializedName("order")
    var order: Int = 0
        private set

    @SerializedName("name")
    val name: String = ""

    @SerializedName("localization_id")
    val localizationId: String = ""

    @SerializedName("wallpapers")
    val artworks: List<T> = emptyList()
}
