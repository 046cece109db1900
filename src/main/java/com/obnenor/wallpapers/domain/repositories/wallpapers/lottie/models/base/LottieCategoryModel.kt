package com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base

/**
 * What ContentSyncRepository and RoomLocalDataSource read from a category.
 */
interface LottieCategoryModel {
    val id: String
    val isBundled: Boolean
    val order: Int
}
