/*
 * Builds the Room entity by position, so the argument order must match RoomPhotoCategory's
 * constructor.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainCategory

fun DomainCategory.toRoomCategory(): RoomPhotoCategory =
    RoomPhotoCategory(nameId, localizationId, isBundled, order)
