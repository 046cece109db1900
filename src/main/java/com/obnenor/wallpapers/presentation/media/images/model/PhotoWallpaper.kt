package com.obnenor.wallpapers.presentation.media.images.model

import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import com.obnenor.wallpapers.domain.models.AppWallpaper

/**
 * A photo wallpaper; url is the full image.
 */
data class PhotoWallpaper(
    override val id: String,
    val url: String,
    override val availability: Availability
) : AppWallpaper(id, availability, ContentType.PHOTO)
