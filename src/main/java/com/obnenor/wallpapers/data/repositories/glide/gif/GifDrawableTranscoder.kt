/*
 * A Glide transformation that rewinds the decoded GIF to frame 0 and stops it, returning the same
 * resource rather than a new one. Its fixed ID string feeds the disk cache key and the hash code,
 * and equality only checks the type, so every instance counts as one transformation for caching.
 */
package com.obnenor.wallpapers.data.repositories.glide.gif

import android.content.Context
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import pl.droidsonroids.gif.GifDrawable
import java.security.MessageDigest

/**
 * Turns a decoded GIF into its still preview: the drawable shows its first frame and does not
 * play.
 */
class GifDrawableTranscoder : Transformation<GifDrawable> {

    override fun transform(context: Context, resource: Resource<GifDrawable>, outWidth: Int, outHeight: Int): Resource<GifDrawable> {
        resource.get().seekToFrame(0)
        resource.get().stop()
        return resource
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is GifDrawableTranscoder

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "com.obnenor.wallpapers.glide.gif.still"
    }
}
