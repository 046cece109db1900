package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import io.reactivex.Observable

// Wallpaper insert and delete are forwarded to the wrapped generic DAO
abstract class WallpaperDao<CATEGORY, ITEM>(private val roomDAO: GenericDao<CATEGORY, ITEM>) :
    GenericDao<CATEGORY, ITEM> {

    /**
     * ContentSyncRepository re-inserts changed items under ids already stored and expects the
     * existing rows to be overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insertWallpapers(wallpapers: List<ITEM>) = roomDAO.insertWallpapers(wallpapers)

    /**
     * Rows are matched by the entities mapped back from data items.
     */
    @Delete
    override fun deleteWallpapers(wallpapers: List<ITEM>) = roomDAO.deleteWallpapers(wallpapers)

    abstract fun observeCategories(): Observable<List<CATEGORY>>

    /**
     * RoomLocalDataSource calls this and getTopWallpapers with the default, so only the items
     * flagged new (or top) are returned.
     */
    abstract fun getNewWallpapers(isNew: Boolean = true): Observable<List<ITEM>>

    abstract fun getTopWallpapers(isTop: Boolean = true): Observable<List<ITEM>>

    /**
     * Synchronous; callers must be off the main thread.
     */
    abstract fun getAllWallpapers(): List<ITEM>

    abstract fun getAllCategories(): List<CATEGORY>

    abstract override fun insertCategories(list: List<CATEGORY>)

    abstract fun getWallpapersForCategory(id: String): Observable<List<ITEM>>

}
