/*
 * Top-level Gson model of the server response. It holds a list of categories, and the "new" and
 * "top" lists carry artwork IDs rather than artwork objects.
 */
package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ObnenorServerContent<out T : Artwork> {

    @SerializedName("categories")
    val categories: List<ObnenorServerCategory<T>> = emptyList()

    @SerializedName("new")
    val newArtworks: List<Long> = emptyList()

    @SerializedName("top")
    val topArtworks: List<Long> = emptyList()
}
