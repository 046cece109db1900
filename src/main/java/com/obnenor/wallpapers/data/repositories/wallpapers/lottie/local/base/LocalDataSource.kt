/*
 * Blocking store of wallpapers and categories, which ContentSyncRepository reads and then writes
 * its changes back to during each sync.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

interface LocalDataSource<ITEM, CATEGORY> {
    fun getCategories(): List<CATEGORY>
    fun saveCategories(list: List<CATEGORY>)
    fun getWallpapers(): List<ITEM>
    fun insertWallpapers(list: List<ITEM>)
    fun deleteWallpapers(list: List<ITEM>)
}
