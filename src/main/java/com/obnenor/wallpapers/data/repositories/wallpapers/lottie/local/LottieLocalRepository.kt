/*
 * Fixes the RoomLocalDataSource type parameters to the lottie Room and domain types and injects
 * its data source and mapper as a singleton; since the class has no body, all its behaviour beyond
 * construction comes from the base class.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.RoomLocalDataSource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LottieLocalRepository @Inject constructor(
    lottiesDAO: LottieLocalDataSource,
    mapper: LottieLocalMapper
) : RoomLocalDataSource<RoomLottieCategory, LottieRoomWallpaperItem, LottieCategory, LottieWallpaperItem>(
    lottiesDAO,
    mapper
)
