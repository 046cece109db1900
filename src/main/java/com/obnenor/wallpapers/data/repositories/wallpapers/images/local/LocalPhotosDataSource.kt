/*
 * Adapts LocalPhotosDao to the WallpaperDao base class, which also gets the same DAO through its
 * constructor. Each override forwards to a single DAO method with no conversion, and one instance
 * is shared through Singleton injection.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.WallpaperDao
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocalPhotosDataSource @Inject constructor(
    private val localPhotosRoomDAO: LocalPhotosDao
) : WallpaperDao<RoomPhotoCategory, PhotoRoomWallpaperItem>(localPhotosRoomDAO) {
    override fun getAllCategories(): List<RoomPhotoCategory> =
        localPhotosRoomDAO.getAllCategories()

    override fun observeCategories(): Observable<List<RoomPhotoCategory>> =
        localPhotosRoomDAO.observeCategories()

    /**
     * Goes through replaceCategories, so inserting replaces all categories: rows absent from
     * newCategories are deleted in the same transaction, and callers must pass the full set.
     */
    override fun insertCategories(newCategories: List<RoomPhotoCategory>) =
        localPhotosRoomDAO.replaceCategories(newCategories)

    override fun getWallpapersForCategory(categoryNameId: String): Observable<List<PhotoRoomWallpaperItem>> =
        localPhotosRoomDAO.getWallpapersByCategory(categoryNameId)

    override fun getAllWallpapers(): List<PhotoRoomWallpaperItem> = localPhotosRoomDAO.getAllWallpapers()
    override fun getNewWallpapers(isNew: Boolean): Observable<List<PhotoRoomWallpaperItem>> =
        localPhotosRoomDAO.getNewWallpapers(isNew)
    override fun getTopWallpapers(isTop: Boolean): Observable<List<PhotoRoomWallpaperItem>> =
        localPhotosRoomDAO.getTopWallpapers(isTop)
}
