/*
 * Serializable value for one gif rendition: its url, id and size. The defaults give an empty url,
 * which makes GifCacheKey factories return null.
 */
package com.obnenor.wallpapers.ui.gallery.gifs.models

import java.io.Serializable

/**
 * App entity for gif image
 */
class GifImage(
    val url: String = "",
    val id: String = "",
    val size: Int = 0
): Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GifImage) return false

        if (url != other.url || id != other.id || size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same three fields as equals, each step multiplying by 31, so equal images
        // always hash alike.
        var result = url.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppGifImage(url=$url, id=$id, size=$size)"
    }
}
