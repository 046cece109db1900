/*
 * Fills the generic EntityMapper with photo-specific conversions by delegating each direction to
 * the functions next to the Room entities. It holds no state, so any injected instance behaves the
 * same.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainCategory
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.EntityMapper
import javax.inject.Inject

class LocalPhotosMapper @Inject constructor() : EntityMapper<
        RoomPhotoCategory,
        PhotoRoomWallpaperItem,
        DomainCategory,
        DomainWallpaper> {

    override fun toCategory(category: RoomPhotoCategory) =
        category.toDomainCategory()

    override fun toRoomCategory(category: DomainCategory) =
        category.toRoomCategory()

    override fun toWallpaper(item: PhotoRoomWallpaperItem) =
        item.toDomain()

    override fun toRoomWallpaper(item: DomainWallpaper) =
        item.toRoomWallpaper()
}
