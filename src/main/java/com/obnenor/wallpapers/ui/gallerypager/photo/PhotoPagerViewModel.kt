/*
 * Feeds a photo pager from the local photos of one category. init subscribes once to the
 * category's photos, passed through the billing interactor's availability, and rewrites items on
 * the main thread, reusing earlier items by key. onItemOpened passes items, the item's position
 * and a download stream to GalleryDownloader; its callback receives the file Uri and opens the
 * crop screen. The downloader is disposed in onCleared.
 */
package com.obnenor.wallpapers.ui.gallerypager.photo

import android.app.Application
import android.net.Uri
import com.bumptech.glide.Glide
import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.interactors.itemclick.ItemClickInteractor
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseDependencies
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.ui.gallerypager.GalleryPagerViewModel
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.gallerypager.download.GalleryDownloader
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetViewModelImpl
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.AccessRightsDelegate
import com.obnenor.wallpapers.ui.navigation.Screens
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The photos of one category, as shown; opening one downloads it and goes on to the crop screen.
 */
class PhotoPagerViewModel @Inject constructor(
    baseVMDependenciesProvider: BaseDependencies,
    adsInteractor: AdsInteractor,
    setWallpaperVMDelegate: WallpaperSetViewModelImpl,
    itemClickInteractor: ItemClickInteractor,
    accessRightsWallpaperVMDelegate: AccessRightsDelegate,
    private val downloader: GalleryDownloader<GalleryItem.Photo>,
    private val photosRepository: LocalPhotosRepository,
    private val app: Application
) : GalleryPagerViewModel<GalleryItem.Photo>(
    baseVMDependenciesProvider,
    adsInteractor,
    setWallpaperVMDelegate,
    itemClickInteractor,
    accessRightsWallpaperVMDelegate
) {

    /**
     * Null until init; it also serves as the guard that lets init run once.
     */
    private var categoryId: String? = null

    /** Only the first call has an effect; later lists keep each item's download state. */
    fun init(categoryId: String) {
        if (this.categoryId != null) return
        this.categoryId = categoryId
        // The list is read on the io scheduler and written to the LiveData on the main thread. The
        // subscription is disposed when the view model is cleared.
        getBillingInteractor().withAvailability(photosRepository.observeTabWallpapers(categoryId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { photos ->
                val old = items.value.orEmpty()
                // Example: old items with keys a and b, and new photos b and c, give b's old item
                // copied with the new photo (its other fields kept) and a fresh item for c; a is
                // dropped.
                items.value = photos.map { photo ->
                    old.firstOrNull { it.key == photo.id }?.copy(photo = photo) ?: GalleryItem.Photo(photo)
                }
            }
            .disposeOnClear()
    }

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.PhotoScreen(currentItem?.key)

    override fun onItemOpened(item: GalleryItem.Photo) {
        // -1 when the item is no longer in the list, and that value is passed on unchanged.
        val position = items.value.orEmpty().indexOfFirst { it.key == item.key }
        downloader.load(items, position, download(item.photo)) { uri ->
            getRouter().navigateTo(Screens.photoCrop(uri))
        }
    }

    // Glide keeps the downloaded file in its disk cache.
    private fun download(photo: PhotoWallpaper): Observable<DownloadResult> =
        Observable.fromCallable<DownloadResult> {
            // Blocks until Glide has the file. Subscribers see Progress(0f) first, then Success
            // with the file's Uri, or Error in place of any exception.
            DownloadResult.Success(Uri.fromFile(Glide.with(app).downloadOnly().load(photo.url).submit().get()))
        }
            .startWith(DownloadResult.Progress(0f))
            .onErrorReturn { DownloadResult.Error(it) }

    override fun onCleared() {
        super.onCleared()
        // The downloader is disposed after the base class's own cleanup.
        downloader.dispose()
    }
}
