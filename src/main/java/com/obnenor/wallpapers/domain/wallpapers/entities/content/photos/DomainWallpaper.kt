/*
 * A photo wallpaper record that serves as a LottieItemModel by mapping the interface's id,
 * categoryId and newOrder onto name, categoryNameId and newsOrder.
 */
package com.obnenor.wallpapers.domain.wallpapers.entities.content.photos

import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieItemModel
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights

data class DomainWallpaper(
    val name: String,
    val accessRights: AccessRights,
    override val order: Int,
    val newsOrder: Int,
    override val topOrder: Int,
    val categoryNameId: String,
    val imgUrl: String,
    val imgThumb: String,
    val isNew: Boolean,
    val isTop: Boolean,
    override val isBundled: Boolean
) : LottieItemModel {
    /**
     * The name doubles as the id, so two wallpapers with the same name share an id.
     */
    override val id get() = name
    override val categoryId get() = categoryNameId
    override val newOrder get() = newsOrder
}
