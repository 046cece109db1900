/*
 * Converts a domain LottieWallpaperItem into its Room row, passing every field by position.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem

fun LottieWallpaperItem.toRoom() = with(this) {
    // Arguments are positional, so they must follow the LottieRoomWallpaperItem constructor order;
    // swapping adjacent Int or Boolean fields would still compile.
    LottieRoomWallpaperItem(
        nameId,
        lottieUrl,
        imgThumbUrl,
        categoryNameId,
        order,
        newOrder,
        topOrder,
        parallaxed,
        isNew,
        isTop,
        accessRights,
        isBundled
    )
}
