/*
 * Gif wallpaper that extends AppWallpaper with availability fixed to FREE and content type GIF. It
 * carries three renditions: fixed-width, its still frame, and the original. Loading uses the
 * fixed-width image and its still. A default instance has an empty id and empty images.
 */
package com.obnenor.wallpapers.ui.gallery.gifs.models

import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.models.AppWallpaper
import java.io.Serializable

/**
 * App entity for gif wallpaper
 */
class GifWallpaper(
    override val id: String = "",
    val fixedWidthImage: GifImage = GifImage(),
    val fixedWidthStillImage: GifImage = GifImage(),
    val originalImage: GifImage = GifImage(),
    val isFromDefaultCollection: Boolean = false
): AppWallpaper(id=id, availability = Availability.FREE, contentType = ContentType.GIF), Serializable {

    /**
     * Two wallpapers are equal only when the id, all three images (compared through
     * GifImage.equals) and the default-collection flag all match. The same gif with a different
     * flag counts as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GifWallpaper) return false

        if (id != other.id
                || fixedWidthImage != other.fixedWidthImage
                || fixedWidthStillImage != other.fixedWidthStillImage
                || originalImage != other.originalImage
                || isFromDefaultCollection != other.isFromDefaultCollection) return false

        return true
    }

    /**
     * Uses the same fields as equals. The flag adds 1 or 0 in the last step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + fixedWidthImage.hashCode()
        result = 31 * result + fixedWidthStillImage.hashCode()
        result = 31 * result + originalImage.hashCode()
        result = 31 * result + (if (isFromDefaultCollection) 1 else 0)
        return result
    }

    /**
     * The text starts with "AppGifWallpaper", not the class name, and nests each image's own
     * toString.
     */
    override fun toString(): String {
        return "AppGifWallpaper(id=$id, fixedWidthImage=$fixedWidthImage, fixedWidthStillImage=$fixedWidthStillImage, originalImage=$originalImage, isFromDefaultCollection=$isFromDefaultCollection)"
    }
}
