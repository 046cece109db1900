/*
 * Binds the photo data source and mapper into the generic RoomLocalDataSource, which supplies all
 * the behaviour; this class only fixes the four type parameters and is shared as a singleton.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainCategory
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.RoomLocalDataSource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocalPhotosRepository @Inject constructor(
    photosDAO: LocalPhotosDataSource,
    localPhotosMapper: LocalPhotosMapper
) : RoomLocalDataSource<
        RoomPhotoCategory,
        PhotoRoomWallpaperItem,
        DomainCategory,
        DomainWallpaper>(
    dao = photosDAO,
    mapper = localPhotosMapper
)
