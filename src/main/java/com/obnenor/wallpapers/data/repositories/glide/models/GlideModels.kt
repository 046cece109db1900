package com.obnenor.wallpapers.data.repositories.glide.models

import com.bumptech.glide.load.model.GlideUrl

object GlideModels {
    /** The model Glide loads for an image URL. */
    fun create(url: String): Any = GlideUrl(url)
}
