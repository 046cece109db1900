package com.obnenor.wallpapers.ui.gallery

import androidx.lifecycle.MutableLiveData
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.RoomLocalDataSource
import com.obnenor.wallpapers.domain.models.AppWallpaper
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * A gallery of New, Popular and the stored categories: the wallpapers of the selected tab, as
 * shown. New is selected first.
 */
abstract class CategoryGalleryViewModel<W : AppWallpaper> : BaseViewModel() {

    val categories = MutableLiveData<List<LottieCategoryModel>>()
    val wallpapers = MutableLiveData<List<W>>()

    private val selectedCategory = BehaviorSubject.createDefault(RoomLocalDataSource.NEW_TAB)
    val selectedCategoryId: String?
        get() = selectedCategory.value

    protected abstract fun observeCategories(): Observable<out List<LottieCategoryModel>>

    protected abstract fun observeWallpapers(categoryId: String): Observable<List<W>>

    protected abstract fun openPager(categoryId: String, wallpaper: W)

    // Called by the subclass once its own fields are set.
    protected fun observeSources() {
        observeCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { categories.value = it }
            .disposeOnClear()
        // A new selection drops the previous category's updates.
        selectedCategory.distinctUntilChanged()
            .switchMap { observeWallpapers(it).subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { wallpapers.value = it }
            .disposeOnClear()
    }

    fun selectCategory(categoryId: String) = selectedCategory.onNext(categoryId)

    fun onWallpaperClicked(wallpaper: W) {
        selectedCategoryId?.let { openPager(it, wallpaper) }
    }
}
