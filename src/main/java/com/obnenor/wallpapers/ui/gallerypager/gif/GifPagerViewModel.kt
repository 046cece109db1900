/*
 * A ViewModel for the GIF wallpaper pager. initSearch seeds the item list, the search query and
 * the starting page, and loadNextPage appends further pages from gifsSearchInteractor.
 * currentPage, searchQuery and canLoadNextPage are shared between those two methods, and
 * initSearch must run first because searchQuery is lateinit and is also read by
 * getAnalyticsScreen. Opening an item first checks access. If access is granted, the GIF is
 * downloaded through the GalleryDownloader delegate and the resulting URI is stored in
 * wallpaperRepository; otherwise closeEvent is fired.
 */
package com.obnenor.wallpapers.ui.gallerypager.gif

import android.net.Uri
import android.service.wallpaper.WallpaperService
import androidx.lifecycle.MutableLiveData
import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.interactors.itemclick.ItemClickInteractor
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallery.gifs.LoadResult
import com.obnenor.wallpapers.ui.gallery.gifs.interactors.GifSearcher
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.GalleryPagerViewModel
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.AccessRightsDelegate
import com.obnenor.wallpapers.ui.gallerypager.download.ContentSource
import com.obnenor.wallpapers.ui.gallerypager.download.GalleryDownloader
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetViewModelImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import javax.inject.Inject
import kotlin.reflect.KClass

class GifPagerViewModel @Inject constructor(
    baseVMDependenciesProvider: BaseDependencies,
    private val gifsSearchInteractor: GifSearcher,
    adsInteractor: AdsInteractor,
    setWallpaperVMDelegate: WallpaperSetViewModelImpl,
    private val saveFileVMDelegate: GalleryDownloader<GalleryItem.GifItem>,
    itemClickInteractor: ItemClickInteractor,
    accessRightsWallpaperVMDelegate: AccessRightsDelegate,
) : GalleryPagerViewModel<GalleryItem.GifItem>(
    baseVMDependenciesProvider,
    adsInteractor,
    setWallpaperVMDelegate,
    itemClickInteractor,
    accessRightsWallpaperVMDelegate
), ContentSource<GalleryItem.GifItem> {

    /**
     * Holds -1 until initSearch supplies the page that the initial GIFs came from.
     */
    private var currentPage = -1
    private lateinit var searchQuery: GifSearchQuery
    /**
     * Nothing in this class sets the flag back to true after a short page, so paging stops for the
     * rest of this ViewModel's life.
     */
    private var canLoadNextPage = true

    init {
        // Messages from the access delegate are only logged as a warning; the message text itself
        // is dropped.
        accessRightsWallpaperVMDelegate.setMessageHandler(NotImplementedLogger)
    }

    /**
     * Must run after initSearch, because searchQuery is lateinit. The flag allows only one
     * request at a time. With currentPage 2 the next request is page 3, and currentPage moves only
     * on success.
     */
    fun loadNextPage() {
        if (!canLoadNextPage) return

        canLoadNextPage = false
        val nextPage = currentPage + 1
        // The result is observed on the main thread, so the flag and currentPage are only changed
        // there.
        val source = gifsSearchInteractor.search(searchQuery, nextPage)
            .observeOn(AndroidSchedulers.mainThread())

        source.subscribeBy(
            onError = {
                canLoadNextPage = true
                Timber.d(it, "error downloading new page")
            },
            onSuccess = {
                currentPage = nextPage
                canLoadNextPage = true
                val updValue = (items.value ?: listOf()).plus(it.toItems())
                items.postValue(updValue)

                // A short page means there is nothing more to load
                if (it.size < wallpaperRepository.pageSize) {
                    // For example, with a pageSize of 30, a page of 12 stops further loading.
                    canLoadNextPage = false
                }
            }
        ).disposeOnClear()
    }

    override fun getAnalyticsScreen(): AnalyticsScreen {
            // If there is no current item, the screen reports a non-default gallery and a null id.
            val defaultGallery = currentItem?.media?.isFromDefaultCollection ?: false
            return AnalyticsScreen.GifScreen(
                searchQuery,
                defaultGallery,
                currentItem?.media?.id
            )
        }

    /**
     * Returns the wallpaper service class held by wallpaperRepository.
     */
    fun wallpaperServiceClass(): KClass<out WallpaperService> = wallpaperRepository.wallpaperServiceClass

    override fun onCleared() {
        super.onCleared()
        // The download delegate is disposed separately from this ViewModel's own disposables.
        saveFileVMDelegate.dispose()

    }

    fun initSearch(initGifs: List<GifWallpaper>, page: Int, searchGif: GifSearchQuery) {
        // Only the first call has an effect, so later calls do not replace the loaded items or
        // reset the page.
        if (!this::searchQuery.isInitialized) {
            items.postValue(initGifs.toItems())
            searchQuery = searchGif
            currentPage = page
        }
    }

    override fun onItemOpened(item: GalleryItem.GifItem) {
        // The position is null only when items has never had a value, and it is found by equality
        // within the current list.
        val itemPosition = items.value?.indexOf(item)
        if (itemPosition != null) {
            // The save is wrapped in a lambda so that the download starts only after the access
            // check has passed.
            val saveAction: () -> Unit = {
                saveFile(items, itemPosition, wallpaperRepository.downloadGif(item.media)) {
                    saveWallpaperUri(it)
                }
            }

            // True starts the save and false closes the screen. An error is only logged, which
            // leads to neither a save nor a close.
            configSource.checkAccess().subscribeBy(
                onError = ThrowableLogger,
                onSuccess = {
                    if (it) {
                        saveAction.invoke()
                    } else {
                        closeEvent.call()
                    }
                }
            ).addTo(compositeDisposable)
        } else {
            Timber.e("pos not found")
        }
    }

    private fun saveWallpaperUri(uri: Uri) {
        // The URI is stored as its string form.
        wallpaperRepository.setWallpaperUri(uri.toString())
    }

    private fun List<GifWallpaper>.toItems() = map {
        GalleryItem.GifItem(it)
    }

    /**
     * Shared single handler that logs errors at debug level.
     */
    private object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.d(throwable)
        }
    }

    private object NotImplementedLogger : (String) -> Unit {
        override fun invoke(message: String) {
            Timber.w("Not implemented")
        }
    }

    /**
     * Reads the delegate's state each time it is accessed rather than keeping its own copy.
     */
    val downloadState: SingleLiveEvent<LoadResult>
        get() = saveFileVMDelegate.state

    /**
     * Hands the list, the position and the download stream to the delegate, which calls onFinish
     * with the saved file's Uri.
     */
    fun saveFile(
        content: MutableLiveData<List<GalleryItem.GifItem>>,
        itemPosition: Int,
        downloadObservable: Observable<DownloadResult>,
        onFinish: (uri: Uri) -> Unit
    ) = saveFileVMDelegate.load(content, itemPosition, downloadObservable, onFinish)
}
