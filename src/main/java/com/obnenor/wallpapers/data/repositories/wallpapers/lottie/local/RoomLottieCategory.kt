package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory

@Entity
class RoomLottieCategory(
    @PrimaryKey val nameId: String,
    val localizationId: String,
    val isBundled: Boolean,
    val order: Int
) {
    fun toDomain() = LottieCategory(nameId, localizationId, isBundled, order)

}
