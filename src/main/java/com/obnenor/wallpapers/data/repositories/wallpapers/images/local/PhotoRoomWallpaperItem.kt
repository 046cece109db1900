package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obnenor.wallpapers.domain.wallpapers.common.urls.ImageUrlChecks
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper

/**
 * name is the primary key, so two wallpapers with the same name cannot be stored as separate rows.
 */
@Entity
class PhotoRoomWallpaperItem(
    @PrimaryKey
    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "imgUrl")
    val imgUrl: String,

    @ColumnInfo(name = "imgThumbUrl")
    val imgThumbUrl: String,

    @ColumnInfo(name = "order")
    val order: Int,

    @ColumnInfo(name = "new_order")
    val newOrder: Int,

    @ColumnInfo(name = "top_order")
    val topOrder: Int,

    @ColumnInfo(name = "categoryNameId")
    val categoryNameId: String,

    @ColumnInfo(name = "isNew")
    val isNew: Boolean,

    @ColumnInfo(name = "isTop")
    val isTop: Boolean,

    @ColumnInfo(name = "accessRights")
    val accessRights: AccessRights,

    @ColumnInfo(name = "isBundled")
    val isBundled: Boolean
) {
    fun toDomain(): DomainWallpaper {
        // Both checks run before the constructor, so whatever they enforce applies before any
        // DomainWallpaper is built.
        ImageUrlChecks.checkNotNull(imgUrl)
        ImageUrlChecks.checkNotNull(imgThumbUrl)
        // newOrder maps to newsOrder and imgThumbUrl to imgThumb; the reverse mapping in
        // WallpaperRoomMapper renames them the same way.
        return DomainWallpaper(
            name = name,
            accessRights = accessRights,
            order = order,
            newsOrder = newOrder,
            topOrder = topOrder,
            categoryNameId = categoryNameId,
            imgUrl = imgUrl,
            imgThumb = imgThumbUrl,
            isNew = isNew,
            isTop = isTop,
            isBundled = isBundled
        )
    }
}
