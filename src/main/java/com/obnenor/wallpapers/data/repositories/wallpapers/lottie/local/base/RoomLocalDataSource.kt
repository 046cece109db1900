/*
 * Implements the local store on a DAO, turning rows into data models and back through the mapper
 * on every call. The blocking list methods serve the sync code. The observe methods wrap the DAO's
 * streams and re-map and re-sort each emitted list. Every sort puts larger values first:
 * categories and category wallpapers by order, and the New and Top lists by newOrder and topOrder.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

import androidx.annotation.WorkerThread
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieItemModel
import io.reactivex.Observable

abstract class RoomLocalDataSource<ROOM_CATEGORY, ROOM_ITEM, DATA_CATEGORY : LottieCategoryModel, DATA_ITEM : LottieItemModel>
    (
    private val dao: WallpaperDao<ROOM_CATEGORY, ROOM_ITEM>,
    private val mapper: EntityMapper<ROOM_CATEGORY, ROOM_ITEM, DATA_CATEGORY, DATA_ITEM>
) : LocalDataSource<DATA_ITEM, DATA_CATEGORY> {

    /**
     * Categories go to the DAO's insertCategories, so how existing rows are treated depends on
     * that insert.
     */
    @WorkerThread
    override fun saveCategories(categories: List<DATA_CATEGORY>) {
        dao.insertCategories(categories.map(mapper::toRoomCategory))
    }

    @WorkerThread
    override fun insertWallpapers(wallpapers: List<DATA_ITEM>) {
        dao.insertWallpapers(wallpapers.map(mapper::toRoomWallpaper))
    }

    /**
     * The rows passed to the DAO are rebuilt from the models by the mapper, not read back from
     * storage.
     */
    override fun deleteWallpapers(wallpapers: List<DATA_ITEM>) {
        dao.deleteWallpapers(wallpapers.map(mapper::toRoomWallpaper))
    }

    override fun getWallpapers(): List<DATA_ITEM> =
        dao.getAllWallpapers().map(mapper::toWallpaper)

    /**
     * Sorted by descending order, so orders 1, 5, 3 come back as 5, 3, 1. ContentSyncRepository
     * compares this sorted list with its filtered lists before saving.
     */
    override fun getCategories(): List<DATA_CATEGORY> =
        dao.getAllCategories().map(mapper::toCategory).sortedWith(CategoryOrderComparator())

    /**
     * Each emission from the DAO is mapped and re-sorted by topOrder, highest first.
     */
    fun observeTopWallpapers(): Observable<List<DATA_ITEM>> =
        dao.getTopWallpapers()
            .map { wallpapers ->
            wallpapers.map(mapper::toWallpaper).sortedWith(TopWallpaperComparator())
        }

    fun observeNewWallpapers(): Observable<List<DATA_ITEM>> =
        dao.getNewWallpapers()
            .map { wallpapers ->
                wallpapers.map(mapper::toWallpaper).sortedWith(NewWallpaperComparator())
            }

    /**
     * A gallery tab's wallpapers: the new ones for NEW_TAB, the top ones for TOP_TAB, otherwise
     * the category's.
     */
    fun observeTabWallpapers(tabId: String): Observable<List<DATA_ITEM>> = when (tabId) {
        NEW_TAB -> observeNewWallpapers()
        TOP_TAB -> observeTopWallpapers()
        else -> getWallpapersForCategory(tabId)
    }

    /**
     * Any tab id other than the two constants lands here as a category id. The list is re-sorted
     * by order, highest first, on each emission.
     */
    fun getWallpapersForCategory(categoryId: String): Observable<List<DATA_ITEM>> {
        return dao.getWallpapersForCategory(categoryId)
            .map { wallpapers ->
                wallpapers.map(mapper::toWallpaper).sortedWith(WallpaperOrderComparator())
            }
    }

    fun observeCategories(): Observable<List<DATA_CATEGORY>> =
        dao.observeCategories().map { categories ->
            categories.map(mapper::toCategory).sortedWith(CategoryDescComparator())
        }

    /**
     * Compares the second argument to the first, so sorting is descending. Ties keep the DAO's
     * order because sortedWith is stable.
     */
    private class CategoryDescComparator : Comparator<LottieCategoryModel> {
        override fun compare(category1: LottieCategoryModel, category2: LottieCategoryModel): Int =
            category2.order.compareTo(category1.order)
    }

    /**
     * Uses the same descending order as CategoryDescComparator and serves the blocking
     * getCategories.
     */
    private class CategoryOrderComparator : Comparator<LottieCategoryModel> {
        override fun compare(category1: LottieCategoryModel, category2: LottieCategoryModel): Int =
            category2.order.compareTo(category1.order)
    }

    private class WallpaperOrderComparator : Comparator<LottieItemModel> {
        override fun compare(wallpaper1: LottieItemModel, wallpaper2: LottieItemModel): Int =
            wallpaper2.order.compareTo(wallpaper1.order)
    }

    /**
     * Descending newOrder, so values 2 and 7 sort as 7, 2.
     */
    private class NewWallpaperComparator : Comparator<LottieItemModel> {

        override fun compare(wallpaper1: LottieItemModel, wallpaper2: LottieItemModel): Int =
            wallpaper2.newOrder.compareTo(wallpaper1.newOrder)

    }

    private class TopWallpaperComparator : Comparator<LottieItemModel> {

        override fun compare(wallpaper1: LottieItemModel, wallpaper2: LottieItemModel): Int =
            wallpaper2.topOrder.compareTo(wallpaper1.topOrder)

    }

    companion object {
        // The New and Popular tabs' ids, in a form that the server's category names don't take.
        const val NEW_TAB = "tab:new"
        const val TOP_TAB = "tab:top"
    }
}
