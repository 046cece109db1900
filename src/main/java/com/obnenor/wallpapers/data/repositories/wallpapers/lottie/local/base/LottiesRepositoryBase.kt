/*
 * Base for repositories that expose lists of lottie items and categories, each repository also
 * holding an integer counter kept in AppPreferences under a key its subclass chooses.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieItemModel
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.core.storage.PreferenceValue

abstract class LottiesRepositoryBase<
        DATA_ITEM : LottieItemModel,
        DATA_CATEGORY : LottieCategoryModel>(
    prefs: AppPreferences
) {

    // Stored counter, read lazily under the key given by the subclass
    val counter: PreferenceValue<Int> by lazy {
        // Being lazy, the abstract getPrefsKey call runs after the subclass is fully constructed
        // rather than inside this constructor; 0 is the default value passed to getInt.
        prefs.getInt(getPrefsKey(), 0)
    }

    protected abstract fun getPrefsKey(): String
    abstract fun getCategories(): List<DATA_CATEGORY>
    abstract fun getItems(): List<DATA_ITEM>

}
