package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.core.base.utils.checks.notNull

/**
 * Without a tableName the table takes the class name, which is the name the DAO queries use.
 */
@Entity
class LottieRoomWallpaperItem(
    @PrimaryKey
    @ColumnInfo(name = "name") val nameId: String,
    @ColumnInfo(name = "lottieUrl") val lottieUrl: String,
    @ColumnInfo(name = "imgThumbUrl") val imgThumbUrl: String,
    @ColumnInfo(name = "categoryNameId") val categoryNameId: String,
    @ColumnInfo(name = "order") val order: Int,
    @ColumnInfo(name = "new_order") val newOrder: Int,
    @ColumnInfo(name = "top_order") val topOrder: Int,
    @ColumnInfo(name = "isParallaxed") val parallaxed: Boolean,
    @ColumnInfo(name = "isNew") val isNew: Boolean,
    @ColumnInfo(name = "isTop") val isTop: Boolean,
    @ColumnInfo(name = "accessRights") val accessRights: AccessRights,
    @ColumnInfo(name = "isBundled") val isBundled: Boolean
) {
    fun toDomain(): LottieWallpaperItem {
        // Both URLs go through notNull before the domain item is built, and the result of each
        // call is ignored.
        lottieUrl.notNull()
        imgThumbUrl.notNull()
        // The domain argument order differs from the entity: accessRights comes before the three
        // orders, categoryNameId comes after them, and the final argument is always null.
        return LottieWallpaperItem(
            nameId,
            lottieUrl,
            imgThumbUrl,
            accessRights,
            order,
            newOrder,
            topOrder,
            categoryNameId,
            parallaxed,
            isNew,
            isTop,
            isBundled,
            null
        )
    }
}
