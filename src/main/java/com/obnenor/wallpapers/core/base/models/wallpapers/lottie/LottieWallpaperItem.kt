package com.obnenor.wallpapers.core.base.models.wallpapers.lottie

import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieItemModel
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights

/**
 * A stored lottie wallpaper. Bundled items name an asset in lottieUrl, the others a server URL.
 * availability is the shown state once unlocks are applied; it is not stored.
 */
data class LottieWallpaperItem(
    val nameId: String,
    val lottieUrl: String,
    val imgThumbUrl: String,
    val accessRights: AccessRights,
    override val order: Int,
    override val newOrder: Int,
    override val topOrder: Int,
    val categoryNameId: String,
    val parallaxed: Boolean,
    val isNew: Boolean,
    val isTop: Boolean,
    override val isBundled: Boolean,
    val availability: Availability?
) : LottieItemModel {
    override val id get() = nameId
    override val categoryId get() = categoryNameId
}
