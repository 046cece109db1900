/*
 * A lottie category whose model id is its nameId, with the bundled flag and sort order passed
 * through.
 */
package com.obnenor.wallpapers.core.base.models.wallpapers.lottie

import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel

data class LottieCategory(
    val nameId: String,
    val localizationId: String,
    override val isBundled: Boolean,
    override val order: Int
) : LottieCategoryModel {
    override val id get() = nameId
}
