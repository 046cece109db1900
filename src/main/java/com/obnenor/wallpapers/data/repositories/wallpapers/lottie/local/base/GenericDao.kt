package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * Writes shared by the photo and lottie DAOs. Inserts replace rows with the same key.
 */
interface GenericDao<CATEGORY, ITEM> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategories(categories: List<CATEGORY>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWallpapers(wallpapers: List<ITEM>)

    @Delete
    fun deleteWallpapers(wallpapers: List<ITEM>)
}
