/*
 * Converts a domain LottieCategory into its Room row, copying the four fields in constructor
 * order.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory

fun LottieCategory.toRoom() =
    RoomLottieCategory(nameId, localizationId, isBundled, order)
