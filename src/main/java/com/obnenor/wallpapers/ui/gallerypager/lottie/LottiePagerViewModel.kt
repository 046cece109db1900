/*
 * Extends the shared GalleryPagerViewModel, which receives ads, wallpaper setting, item clicks and
 * access rights through the constructor. init subscribes once to the category's wallpapers with
 * availability and turns each list into GalleryItem.Lottie values in items. onItemOpened writes
 * the selection and the composition source, and it emits the service class only after both are
 * saved. The analytics screen carries the current item's key, which is null when no item is
 * current.
 */
package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.app.Application
import android.service.wallpaper.WallpaperService
import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.interactors.itemclick.ItemClickInteractor
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallerypager.GalleryPagerViewModel
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetViewModelImpl
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.AccessRightsDelegate
import com.obnenor.wallpapers.wallpaper.source.freeCopy
import com.obnenor.wallpapers.wallpaperservice.lottie.Lottie2WallpaperService
import com.obnenor.wallpapers.wallpaperservice.lottie.LottieWallpaperService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * The lotties of one category, as shown; opening one stores it as the live wallpaper's choice and
 * asks for the live-wallpaper chooser of the copy that is not the current wallpaper.
 */
class LottiePagerViewModel @Inject constructor(
    baseVMDependenciesProvider: BaseDependencies,
    adsInteractor: AdsInteractor,
    setWallpaperVMDelegate: WallpaperSetViewModelImpl,
    itemClickInteractor: ItemClickInteractor,
    accessRightsWallpaperVMDelegate: AccessRightsDelegate,
    private val lottieRepository: LottieLocalRepository,
    private val lottieSourceInteractor: LottieSourceInteractor,
    private val app: Application,
) : GalleryPagerViewModel<GalleryItem.Lottie>(
    baseVMDependenciesProvider,
    adsInteractor,
    setWallpaperVMDelegate,
    itemClickInteractor,
    accessRightsWallpaperVMDelegate
) {

    /**
     * The fragment observes this and passes the class on to changeLiveWallpaper.
     */
    val liveWallpaperEvent = SingleLiveEvent<KClass<out WallpaperService>>()

    /**
     * Null until init runs; once it is set, it marks init as done.
     */
    private var categoryId: String? = null

    /** Only the first call has an effect. */
    fun init(categoryId: String) {
        if (this.categoryId != null) return
        this.categoryId = categoryId
        // Each emission replaces the whole item list on the main thread, and the subscription
        // lasts until the view model is cleared.
        getContentRepository().withAvailability(lottieRepository.observeTabWallpapers(categoryId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { lotties -> items.value = lotties.map { GalleryItem.Lottie(it) } }
            .disposeOnClear()
    }

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.LottieScreen(currentItem?.key)

    override fun onItemOpened(item: GalleryItem.Lottie) {
        // Stores this item's key as the selected lottie.
        getContentRepository().selectedLottie().set(item.key)
        // Saves the wallpaper's background file and its parallax flag as the source the live
        // wallpaper draws from.
        lottieSourceInteractor.saveSource(CompositionSource(item.lottieWallpaper.getBackgroundFileInfo(), item.lottieWallpaper.isParallax))
        // freeCopy picks which of the two service classes to use, and the event is set last, after
        // both saves above.
        liveWallpaperEvent.value = freeCopy(app, LottieWallpaperService::class, Lottie2WallpaperService::class)
    }
}
