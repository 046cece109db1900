/*
 * Room DAO for lottie categories and items. Reads come back either as plain lists or as
 * Observables that Room emits again whenever the queried table changes. Category writes go through
 * a delete-then-insert replacement.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.GenericDao
import io.reactivex.Observable

@Dao
interface LottieLocalDao : GenericDao<RoomLottieCategory, LottieRoomWallpaperItem> {

    /**
     * Both steps run in one transaction, so readers and observers never see an empty table between
     * the delete and the insert, and an exception rolls back to the old categories.
     */
    @Transaction
    fun replaceCategories(newCategories: List<RoomLottieCategory>) {
        deleteAllCategories()
        insertCategories(newCategories)
    }

    @Query("SELECT * FROM RoomLottieCategory")
    fun getCategories(): List<RoomLottieCategory>

    @Query("SELECT * FROM RoomLottieCategory")
    fun getCategoriesObservable(): Observable<List<RoomLottieCategory>>

    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE isNew = :isNew")
    fun getNewItems(isNew: Boolean): Observable<List<LottieRoomWallpaperItem>>

    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE isTop = :isTop")
    fun getTopItems(isTop: Boolean): Observable<List<LottieRoomWallpaperItem>>

    /**
     * LIKE treats the argument as a pattern: % and _ act as wildcards, and SQLite matches ASCII
     * letters case-insensitively.
     */
    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE categoryNameId LIKE :categoryNameId")
    fun getItemsByCategory(categoryNameId: String): Observable<List<LottieRoomWallpaperItem>>

    @Query("SELECT * FROM LottieRoomWallpaperItem")
    fun getAllItems(): List<LottieRoomWallpaperItem>

    @Query("DELETE FROM RoomLottieCategory")
    fun deleteAllCategories()
}
