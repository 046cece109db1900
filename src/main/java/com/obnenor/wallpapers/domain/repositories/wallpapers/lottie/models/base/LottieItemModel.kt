package com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base

/**
 * What ContentSyncRepository and RoomLocalDataSource read from an item.
 */
interface LottieItemModel {
    val id: String
    val categoryId: String
    val isBundled: Boolean
    val order: Int
    val newOrder: Int
    val topOrder: Int
}
