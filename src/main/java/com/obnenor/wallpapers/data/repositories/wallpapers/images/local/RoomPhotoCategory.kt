package com.obnenor.wallpapers.data.repositories.wallpapers.images.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainCategory

/**
 * Keyed by nameId. With no explicit table name, the table is called RoomPhotoCategory, as the DAO
 * queries spell it.
 */
@Entity
class RoomPhotoCategory(
    @PrimaryKey
    val nameId: String,
    val localizationId: String,
    val isBundled: Boolean,
    val order: Int
) {
    fun toDomainCategory(): DomainCategory =
        DomainCategory(
            nameId = nameId,
            localizationId = localizationId,
            isBundled = isBundled,
            order = order
        )
}
