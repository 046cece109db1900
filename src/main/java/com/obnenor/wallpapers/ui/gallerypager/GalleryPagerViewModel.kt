/*
 * Base view model for a gallery pager of items of type T. It forwards wallpaper-setting state to
 * WallpaperSetViewModelImpl, unlock and purchase state to AccessRightsDelegate, and shared
 * services to BaseDependencies. Item clicks are resolved by ItemClickInteractor into opening,
 * unlock, purchase or rewarded-ad paths, while page selection, back press and art opening may
 * request interstitials as AdsInteractor allows. Observers registered forever in init keep
 * placeholderVisible in step with the tutorial and loading state, and onCleared removes them and
 * disposes the set-wallpaper delegate. Subclasses supply the analytics screen and what opening an
 * item does.
 */
package com.obnenor.wallpapers.ui.gallerypager

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullScreenAds
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.domain.analytics.ads.AdPlacement
import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.core.data.config.RemoteConfig
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.interactors.itemclick.ItemClickInteractor
import com.obnenor.wallpapers.interactors.itemclick.ItemClickResult
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseViewModel
import com.obnenor.wallpapers.presentation.base.viewmodel.MainScreenDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.gallerypager.ads.FullScreenAdCallback
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.AccessRights
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.AccessRightsDelegate
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetData
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetViewModel
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetViewModelImpl
import ru.terrakok.cicerone.Router
import timber.log.Timber

abstract class GalleryPagerViewModel<T : GalleryItem>(
    baseVMDependenciesProvider : BaseDependencies,
    adsInteractor: AdsInteractor,
    setWallpaperVMDelegate: WallpaperSetViewModelImpl,
    itemClickInteractor: ItemClickInteractor,
    accessRightsWallpaperVMDelegate: AccessRightsDelegate)
    : BaseViewModel()
    , WallpaperSetViewModel
    , MainScreenDependencies
    , AccessRights {

    private val baseDependencies = baseVMDependenciesProvider

    private val accessRightsDelegate = accessRightsWallpaperVMDelegate
    private val adsInteractor = adsInteractor
    private val setWallpaperDelegate = setWallpaperVMDelegate
    private val itemClickInteractor = itemClickInteractor

    // Counts user swipes only and is never reset, so the count given to isSwipeAdAllowed grows
    // over the view model's life.
    private var swipeCount = 0

    // Key of the selected item, read later by the set-wallpaper info getter and by
    // observeSelectedPosition; it stays null until selectItem or an outside assignment sets it.
    var selectedItemId: String? = null
    protected var currentItem: T? = null
        private set

    // Set on the first showArtAdOnce call whether or not the ad is allowed, so the art ad is
    // considered at most once per view model.
    private var artAdShown = false

    val scrollToPositionEvent = SingleLiveEvent<Int>()
    override val unlockAvailability: LiveData<Boolean>
        get() = accessRightsDelegate.unlockAvailability
    val tutorialVisible = MutableLiveData<Boolean>().apply { value = false }

    override val setWallpaperEvent
        get() = setWallpaperDelegate.setWallpaperEvent
    override val loadingState: LiveData<Boolean>
        get() = setWallpaperDelegate.loadingState
    override val rateAndReviewVisibility
        get() = setWallpaperDelegate.rateAndReviewVisibility
    override val pendingUnlock
        get() = accessRightsDelegate.pendingUnlock
    override val navigationEvent
        get() = accessRightsDelegate.navigationEvent
    override val purchaseStateEvent
        get() = accessRightsDelegate.purchaseStateEvent
    override val purchaseEvent
        get() = accessRightsDelegate.purchaseEvent

    override fun applyWallpaperSet () {
        setWallpaperDelegate.applyWallpaperSet()
    }

    override fun setAdvertizer(advertizer: Advertizer) {
        setWallpaperDelegate.setAdvertizer(advertizer)
    }

    override fun bindActivity(activity: Activity) {
        accessRightsDelegate.bindActivity(activity)
    }

    override fun selectById(id: String) {
        accessRightsDelegate.selectById(id)
    }


    override fun getBillingInteractor(): BillingInteractor =
            baseDependencies.billingInteractor

    override fun getRouter(): Router =
            baseDependencies.router

    override fun getAdvertizer(): Advertizer? =
            setWallpaperDelegate.advertizer

    override fun getAnalytics():Analytics =
            baseDependencies.analytics

    override fun getSettings():AppInfoRepository =
            baseDependencies.settings

    override fun getRemoteConfig(): RemoteConfig =
            baseDependencies.remoteConfig

    override fun getPriceConfig() : GeneralSettings =
            baseDependencies.priceConfig

    override val wallpaperRepository get() = baseDependencies.wallpaperRepository

    override fun getContentRepository() = baseDependencies.contentRepository

    override val configSource get() = baseDependencies.configSource

    // booleanObserver is shared by tutorialVisible and loadingState; the observers are kept as
    // fields so onCleared can remove the same instances.
    private val booleanObserver = Observer<Boolean> {
        updatePlaceholderVisibility()
    }

    private val itemsObserver = Observer<List<T>> {
        updatePlaceholderVisibility()
    }

    private val voidObserver = Observer<Void> {
        updatePlaceholderVisibility()
    }

    val items = MutableLiveData<List<T>>()

    // These initializers call getPriceConfig and getRemoteConfig during construction, which read
    // baseDependencies, so that field must stay declared above them.
    val layoutConfig = AnimatedPagerSettings(
        pauseTimeMs = getPriceConfig().pauseTimeMs.get().toLong(),
        translationScreenPart = getPriceConfig().translationScreenPart.get().toFloat()
    )

    val topInsetsPx = getRemoteConfig().startPosition.get().toInt()

    val closeEvent = SingleLiveEvent<Void>()

    // Starts true and is recomputed as soon as observeSources registers its observers.
    val placeholderVisible = MutableLiveData<Boolean>().apply { value = true }

    // This block uses items, tutorialVisible and the delegates. Property initializers run in
    // declaration order, so those properties must stay declared above it.
    init {
        navigationEvent.observeForever(voidObserver)
        observeSelectedPosition()
        observeSources()
        // The getter looks up the item by selectedItemId each time it is called, and returns null
        // when no item's key matches or the item has no availability.
        setWallpaperVMDelegate.setWallpaperSetInfoGetter {
            val item = items.value.orEmpty().firstOrNull { it.key == selectedItemId }
            val availability = item?.content?.availability
            if (availability != null) {
                WallpaperSetData(availability, getAnalyticsScreen())
            } else {
                null
            }
        }
    }

    abstract fun getAnalyticsScreen(): AnalyticsScreen

    fun onItemClicked(item: T) {
        Timber.d("item click, response = ${itemClickInteractor.resolve(item.content.availability)}")
        // OK opens the item through the subclass; REQUEST_REWARD_OR_SUB posts the key and content
        // type asynchronously as a pending unlock; REQUEST_SUB fires a purchase event; the two
        // rewarded cases reach the access-rights delegate only when an advertizer exists,
        // otherwise the click has no effect.
        val response = itemClickInteractor.resolve(item.content.availability)
        when (response) {
            ItemClickResult.OK -> onItemOpened(item)
            ItemClickResult.REQUEST_REWARD_OR_SUB -> pendingUnlock.postValue(
                Pair(item.key, item.content.contentType)
            )
            ItemClickResult.REQUEST_SUB -> purchaseEvent.call()
            ItemClickResult.REQUEST_SECRET_REWARDED -> getAdvertizer()?.let { unlockItem(it ,item) }
            ItemClickResult.REQUEST_PREMIUM_REWARDED -> getAdvertizer()?.let { accessItem(it ,item) }
        }
    }


    protected abstract fun onItemOpened(item: T)

    // The router exits in every case, right after any ad request and without waiting on the ad
    // callback.
    fun onBackPressed() {
        if (adsInteractor.isBackAdAllowed()) {
            Timber.d("show back inter")
            getAdvertizer()?.let {
                showFullScreenAd(it, AdPlacement.GALLERY_OPEN)
            } ?: run {
                Timber.e("impossible to show ad on back, advertizer is null")
            }
        }
        getRouter().exit()
    }

    // The placeholder shows only when neither the tutorial nor a wallpaper set is in progress,
    // with null counted as false. Example: tutorial false and loading true give isLoading true, so
    // placeholderVisible becomes false. Writing only on change avoids notifying observers again
    // with the same value.
    protected fun updatePlaceholderVisibility() {
        val isLoading = (tutorialVisible.value == true || loadingState.value == true)
        val shouldShow = !isLoading
        if (placeholderVisible.value != shouldShow) {
            placeholderVisible.value = shouldShow
        }
    }

    // Forever observers are not bound to any lifecycle, so the registered observer fields are
    // removed by hand here.
    override fun onCleared() {
        super.onCleared()
        tutorialVisible.removeObserver(booleanObserver)
        loadingState.removeObserver(booleanObserver)
        items.removeObserver(itemsObserver)
        navigationEvent.removeObserver(voidObserver)
        setWallpaperDelegate.dispose()
    }

    fun showArtAdOnce(advertizer: Advertizer) {
        if (!artAdShown) {
            artAdShown = true
            if (adsInteractor.isArtAdAllowed()) {
                showFullScreenAd(advertizer, AdPlacement.ART_OPEN)
            }
        }
    }

    // An out-of-range position or empty list sets both currentItem and selectedItemId to null.
    // Only non-programmatic selections count as swipes: for example, the third user swipe passes
    // swipeCount 3 to isSwipeAdAllowed. The screen is tracked in analytics on every selection.
    fun selectItem(
        advertizer: Advertizer,
        position: Int,
        isProgrammatic: Boolean
    ) {
        currentItem = items.value.orEmpty().getOrNull(position)
        selectedItemId = currentItem?.key
        if (isProgrammatic) {
            // do nothing
        } else {
            swipeCount++
            if (adsInteractor.isSwipeAdAllowed(swipeCount)) {
                showFullScreenAd(advertizer, AdPlacement.CAROUSEL_SWIPE)
            }
        }
        updatePlaceholderVisibility()
        getAnalytics().trackScreen(getAnalyticsScreen())
    }

    override fun accessItem(advertizer: Advertizer, item: GalleryItem) {
        accessRightsDelegate.accessItem(advertizer, item)
    }

    override fun unlockItem(advertizer: Advertizer, item: GalleryItem) {
        accessRightsDelegate.unlockItem(advertizer, item)
    }

    // Only interstitials are requested, and the ad is logged with its placement only when the
    // callback's onStartShow runs.
    private fun showFullScreenAd(advertizer: Advertizer, placement: AdPlacement) {
        advertizer.requestFullScreenAd(
            FullScreenAds.Type.INTERSTITIAL,
            object : FullScreenAdCallback() {
                override fun onStartShow() {
                    super.onStartShow()
                    getAnalytics().logAdShown(placement)
                }
            }
        )
    }

    // On each items change it finds the selected item's position, falling back to 0 when no key
    // matches or the list is empty: keys a, b, c with selectedItemId b give 1, and z gives 0. The
    // scroll event fires only while the positionRestored setting is false, and the setting is then
    // set true, so later list updates do not move the pager.
    private fun observeSelectedPosition() {
        items.observeForever {
            val position = items.value.orEmpty().indexOfFirst { it.key == selectedItemId }
                .let { if (it >= 0) it else 0 }

            if (!getSettings().positionRestored.get()) {
                getSettings().positionRestored.set(true)
                scrollToPositionEvent.value = position
            }
        }
    }

    // observeForever delivers the current value at once when one is set, so tutorialVisible's
    // initial false triggers the first recompute; it also requires the main thread, so
    // construction must happen there.
    private fun observeSources() {
        tutorialVisible.observeForever(booleanObserver)
        loadingState.observeForever(booleanObserver)
        items.observeForever(itemsObserver)
    }

}
