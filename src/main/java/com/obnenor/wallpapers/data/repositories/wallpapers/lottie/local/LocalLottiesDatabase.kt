/*
 * Room database holding the lottie wallpaper item and category tables, reached through its single
 * LottieLocalDao accessor.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.AccessRightsConverter

/**
 * AccessRightsConverter lets Room store the AccessRights column of LottieRoomWallpaperItem.
 */
@TypeConverters(AccessRightsConverter::class)
@Database(
    entities = [
        LottieRoomWallpaperItem::class,
        RoomLottieCategory::class
    ],
    version = 7
)
abstract class LocalLottiesDatabase : RoomDatabase() {

    abstract fun getLottieDao(): LottieLocalDao

}
