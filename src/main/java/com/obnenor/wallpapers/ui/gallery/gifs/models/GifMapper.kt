/*
 * Converts a Giphy Media into a GifWallpaper, mapping its fixed-width, fixed-width still and
 * original renditions to GifImage values.
 */
package com.obnenor.wallpapers.ui.gallery.gifs.models

import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Media

fun Media.toAppGif(
        fromDefaultCollection: Boolean
): GifWallpaper = GifWallpaper(
        id = this.id,
        fixedWidthImage = this.images.fixedWidth.toAppImage(),
        fixedWidthStillImage = this.images.fixedWidthStill.toAppImage(),
        originalImage = this.images.original.toAppImage(),
        isFromDefaultCollection = fromDefaultCollection
)

/**
 * Every rendition of one media shares its mediaId as id, so only size, plus the "_preview_"
 * marker, keeps their cache keys apart.
 */
private fun Image.toAppImage(): GifImage = GifImage(
        url = gifUrl,
        id = mediaId,
        size = gifSize
)
