/*
 * Wraps a gif url as a Glide model whose cache key comes from the image id and size, so the same
 * image reached by a different url reuses one cache entry. Both factories return null when the url
 * is empty.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import com.obnenor.wallpapers.ui.gallery.gifs.models.GifImage
import com.bumptech.glide.load.model.GlideUrl

class GifCacheKey private constructor(
        val url: String,
        private val cacheId: String
) : GlideUrl(url) {
    // Cache key built from the image id and size instead of the url
    override fun getCacheKey(): String {
        return cacheId
    }

    companion object {
        fun forFullSize(image: GifImage): GifCacheKey? {
            if (image.url.isEmpty()) return null
            // For id "abc" and size 500 the key is "abc_500", and the preview key is
            // "abc_preview_500", so a full image and its preview never share an entry.
            return GifCacheKey(image.url, image.id + "_" + image.size)
        }

        fun forPreview(image: GifImage): GifCacheKey? {
            if (image.url.isEmpty()) return null
            return GifCacheKey(image.url, image.id + "_preview_" + image.size)
        }
    }
}
