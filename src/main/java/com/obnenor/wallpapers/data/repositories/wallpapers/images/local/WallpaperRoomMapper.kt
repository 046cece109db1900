package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper

fun DomainWallpaper.toRoomWallpaper(): PhotoRoomWallpaperItem =
    PhotoRoomWallpaperItem(
        name = name,
        imgUrl = imgUrl,
        imgThumbUrl = imgThumb,
        categoryNameId = categoryNameId,
        accessRights = accessRights,
        order = order,
        newOrder = newsOrder,
        topOrder = topOrder,
        isNew = isNew,
        isTop = isTop,
        isBundled = isBundled
    )
