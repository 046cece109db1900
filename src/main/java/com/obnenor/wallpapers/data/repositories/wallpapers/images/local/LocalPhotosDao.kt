/*
 * Room DAO for photo wallpapers and their categories. Category writes go through
 * replaceCategories, which empties the table and then uses the insertCategories inherited from
 * GenericDao. Reads come either as one-shot lists or as RxJava Observables, which Room re-emits
 * when the queried table changes.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.GenericDao
import io.reactivex.Observable

@Dao
interface LocalPhotosDao :
    GenericDao<RoomPhotoCategory, PhotoRoomWallpaperItem> {

    // Replaces all stored categories in a single transaction
    @Transaction
    fun replaceCategories(newCategories: List<RoomPhotoCategory>) {
        // Deleting first means categories missing from newCategories disappear; with an empty list
        // the table ends up empty.
        deleteAllCategories()
        insertCategories(newCategories)
    }

    @Query("DELETE FROM RoomPhotoCategory")
    fun deleteAllCategories()

    @Query("SELECT * FROM RoomPhotoCategory")
    fun getAllCategories(): List<RoomPhotoCategory>

    @Query("SELECT * FROM RoomPhotoCategory")
    fun observeCategories(): Observable<List<RoomPhotoCategory>>

    /**
     * The query adds no wildcards, so it matches the whole value, but any % or _ inside
     * categoryNameId acts as a pattern and SQLite LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM PhotoRoomWallpaperItem WHERE categoryNameId LIKE :categoryNameId")
    fun getWallpapersByCategory(categoryNameId: String): Observable<List<PhotoRoomWallpaperItem>>

    @Query("SELECT * FROM PhotoRoomWallpaperItem")
    fun getAllWallpapers(): List<PhotoRoomWallpaperItem>

    /**
     * Passing false returns the items not flagged new rather than all items.
     */
    @Query("SELECT * FROM PhotoRoomWallpaperItem WHERE isNew = :isNew")
    fun getNewWallpapers(isNew: Boolean): Observable<List<PhotoRoomWallpaperItem>>

    @Query("SELECT * FROM PhotoRoomWallpaperItem WHERE isTop = :isTop")
    fun getTopWallpapers(isTop: Boolean): Observable<List<PhotoRoomWallpaperItem>>
}
