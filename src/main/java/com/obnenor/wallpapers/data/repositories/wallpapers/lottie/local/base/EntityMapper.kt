/*
 * Converts categories and wallpapers both ways between Room rows and data models, so
 * RoomLocalDataSource can store and read them.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

interface EntityMapper<ROOM_CATEGORY, ROOM_ITEM, DATA_CATEGORY, DATA_ITEM> {

    fun toWallpaper(wallpaper: ROOM_ITEM): DATA_ITEM

    fun toRoomWallpaper(wallpaper: DATA_ITEM): ROOM_ITEM

    fun toRoomCategory(category: DATA_CATEGORY): ROOM_CATEGORY

    fun toCategory(category: ROOM_CATEGORY): DATA_CATEGORY

}
