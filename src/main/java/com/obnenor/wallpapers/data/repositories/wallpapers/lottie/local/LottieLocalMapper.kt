package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.EntityMapper
import javax.inject.Inject

/**
 * It exposes the entity extension conversions through EntityMapper so the generic base can convert
 * both ways.
 */
class LottieLocalMapper @Inject constructor() :
    EntityMapper<RoomLottieCategory, LottieRoomWallpaperItem, LottieCategory, LottieWallpaperItem> {
    override fun toCategory(category: RoomLottieCategory): LottieCategory {
        return category.toDomain()
    }

    override fun toRoomCategory(category: LottieCategory): RoomLottieCategory {
        return category.toRoom()
    }

    /**
     * A round trip through Room loses the domain item's last field, since the entity has no column
     * for it.
     */
    override fun toWallpaper(item: LottieRoomWallpaperItem): LottieWallpaperItem {
        return item.toDomain()
    }

    override fun toRoomWallpaper(item: LottieWallpaperItem): LottieRoomWallpaperItem {
        return item.toRoom()
    }
}
