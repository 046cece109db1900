package com.obnenor.wallpapers.presentation.media.images

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

object ThumbnailLoader {
    /** A request for the image at url, decoded no larger than size. */
    fun load(requestManager: RequestManager, url: String, size: ImageSize): RequestBuilder<Drawable> =
        requestManager.load(url).override(size.width, size.height)
}
