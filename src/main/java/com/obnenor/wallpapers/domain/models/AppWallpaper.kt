package com.obnenor.wallpapers.domain.models

import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import java.io.Serializable

/**
 * A wallpaper as the galleries and pagers show it.
 */
abstract class AppWallpaper(
    open val id: String,
    open val availability: Availability,
    open val contentType: ContentType
) : Serializable
