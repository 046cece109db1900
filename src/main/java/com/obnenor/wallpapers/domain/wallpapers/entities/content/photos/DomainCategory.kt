/*
 * A photo category that also serves as a LottieCategoryModel, with the category's nameId standing
 * in as its id.
 */
package com.obnenor.wallpapers.domain.wallpapers.entities.content.photos

import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel

data class DomainCategory(
    val nameId: String,
    val localizationId: String,
    override val isBundled: Boolean,
    override val order: Int
) : LottieCategoryModel {
    override val id get() = nameId
}
