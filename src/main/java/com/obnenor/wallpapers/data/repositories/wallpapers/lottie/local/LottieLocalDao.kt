package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.GenericDao
import h.a.p

@Dao
interface LottieLocalDao : GenericDao<RoomLottieCategory, LottieRoomWallpaperItem> {

    @Transaction
    override fun replaceCategories(newCategories: List<RoomLottieCategory>) {
        deleteAllCategories()
        insertCategories(newCategories)
    }

    @Query("SELECT * FROM RoomLottieCategory")
    override fun getCategories(): List<RoomLottieCategory>

    @Query("SELECT * FROM RoomLottieCategory")
    override fun getCategoriesObservable(): p<List<RoomLottieCategory>>

    /**
     * This matches on equality, so false selects only items not flagged new.
     */
    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE isNew = :isNew")
    override fun getNewItems(isNew: Boolean): p<List<LottieRoomWallpaperItem>>

    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE isTop = :isTop")
    override fun getTopItems(isTop: Boolean): p<List<LottieRoomWallpaperItem>>

    /**
     * SQLite LIKE ignores ASCII case and treats % and _ as wildcards.
     */
    @Query("SELECT * FROM LottieRoomWallpaperItem WHERE categoryNameId LIKE :categoryNameId")
    override fun getItemsByCategory(categoryNameId: String): p<List<LottieRoomWallpaperItem>>

    @Query("SELECT * FROM LottieRoomWallpaperItem")
    override fun getAllItems(): List<LottieRoomWallpaperItem>

    @Query("DELETE FROM RoomLottieCategory")
    override fun deleteAllCategories()
}
