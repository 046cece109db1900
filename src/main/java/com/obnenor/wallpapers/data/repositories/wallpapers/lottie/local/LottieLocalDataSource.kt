/*
 * Adapts LottieLocalDao to the WallpaperDao base by forwarding each override to one DAO call. A
 * category insert replaces the whole set, so the stored categories equal the last list passed in.
 * Category and item lists are returned either directly or as Observables, depending on the method.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.WallpaperDao
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LottieLocalDataSource @Inject constructor(
    private val localRoomDAO: LottieLocalDao
) : WallpaperDao<RoomLottieCategory, LottieRoomWallpaperItem>(localRoomDAO) {

    /**
     * This deletes every existing category first instead of adding to them; an empty list leaves
     * the table empty.
     */
    override fun insertCategories(newCategories: List<RoomLottieCategory>) {
        localRoomDAO.replaceCategories(newCategories)
    }

    override fun getAllCategories(): List<RoomLottieCategory> {
        return localRoomDAO.getCategories()
    }

    override fun observeCategories(): Observable<List<RoomLottieCategory>> {
        return localRoomDAO.getCategoriesObservable()
    }

    /**
     * isNew is matched against the isNew column, so false returns only items not flagged new, not
     * all items.
     */
    override fun getNewWallpapers(isNew: Boolean): Observable<List<LottieRoomWallpaperItem>> {
        return localRoomDAO.getNewItems(isNew)
    }

    /**
     * The flag is matched exactly, as in getNewWallpapers: false yields only the items whose isTop
     * is false.
     */
    override fun getTopWallpapers(isTop: Boolean): Observable<List<LottieRoomWallpaperItem>> {
        return localRoomDAO.getTopItems(isTop)
    }

    /**
     * The id goes straight into a LIKE query, so it is matched as a pattern, not compared for
     * equality.
     */
    override fun getWallpapersForCategory(categoryNameId: String): Observable<List<LottieRoomWallpaperItem>> {
        return localRoomDAO.getItemsByCategory(categoryNameId)
    }

    override fun getAllWallpapers(): List<LottieRoomWallpaperItem> {
        return localRoomDAO.getAllItems()
    }
}
