/*
 * Room database with the wallpaper and category tables, storing access rights as text through
 * AccessRightsConverter; changing either entity's columns needs a higher version.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [
        PhotoRoomWallpaperItem::class,
        RoomPhotoCategory::class
    ],
    version = 7
)
@TypeConverters(AccessRightsConverter::class)
abstract class LocalPhotosDatabase : RoomDatabase() {
    abstract fun localPhotosDao(): LocalPhotosDao
}
