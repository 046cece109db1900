/*
 * Drives what happens after a wallpaper is set. Each emission of wallpaperSetChanges, subscribed
 * in init, turns loading on, logs the item's analytics event via the getter the owner must set,
 * then asks the interactor for a follow-up: an interstitial whose end leads into the no-event
 * path, or the rate-and-review path with or without a setWallpaperEvent. Both paths wait until no
 * ad is ready, then, once the activity is active, clear loading after a two-second delay on the IO
 * scheduler. dispose must be called to drop both subscriptions.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import androidx.lifecycle.MutableLiveData
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullScreenAds
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.domain.analytics.ads.AdPlacement
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.core.system.lifecycle.ActivityLifecycleState
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.items.access.Availability
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WallpaperSetViewModelImpl @Inject constructor(private val postSetWallpaperActionInteractor: PostSetWallpaperActionInteractor,
                                                    private val appInfoRepository: AppInfoRepository,
                                                    private val activityLifecycleState: ActivityLifecycleState,
                                                    private val analytics: Analytics) : WallpaperSetViewModel {


    var advertizer: Advertizer? = null
        private set
    override val loadingState = MutableLiveData<Boolean>()
    override val rateAndReviewVisibility = MutableLiveData<Boolean>()
    /**
     * subscription lives as long as the view model; pendingSubscription holds only the latest wait
     * for ads to stop being ready.
     */
    private var subscription: Disposable? = null
    private var pendingSubscription: Disposable? = null

    override val setWallpaperEvent = SingleLiveEvent<Void>()

    init {
        loadingState.value = false
        rateAndReviewVisibility.value = false
        subscription = appInfoRepository.wallpaperSetChanges().subscribe {
            showFullScreenAdAndSetWallpaper()
        }
    }

    override fun setAdvertizer(advertizer: Advertizer) {
        this.advertizer = advertizer
    }

    override fun applyWallpaperSet() {
        // Persisting this flag makes resolveAction skip RATE_AND_REVIEW from then on.
        appInfoRepository.rateAndReviewShown().set(true)
    }


    /**
     * A null result, or no getter at all, stops the flow after loading was already switched on.
     */
    private var wallpaperSetInfoGetter: (() -> WallpaperSetData?)? = null

    fun setWallpaperSetInfoGetter(getter: () -> WallpaperSetData?) {
        wallpaperSetInfoGetter = getter
    }

    private fun showFullScreenAdAndSetWallpaper() {
        loadingState.postValue(true)
        val wallpaperSetInfo = wallpaperSetInfoGetter?.invoke()
        wallpaperSetInfo?: let {
            Timber.w("on wallpaper set info getter not set, or item is null")
            return
        }
        analytics.logEvent(wallpaperSetInfo.wallpaperSetEvent)
        handleItemAccess(wallpaperSetInfo.itemAccessRights)
    }

    fun dispose() {
        subscription?.dispose()
        pendingSubscription?.dispose()
    }


    private fun handleItemAccess(itemAccessRights: Availability) {
        // For a stored count of 6 with the prompt unseen, the result is RATE_AND_REVIEW, so the
        // dialog event follows.
        val action = postSetWallpaperActionInteractor.resolveAction(setCount = appInfoRepository.wallpaperSetCount().get(), itemAccessRights = itemAccessRights)

        when(action) {
            PostSetWallpaperAction.INTERSTITIAL -> {
                showFullScreenAd()
            }
            PostSetWallpaperAction.RATE_AND_REVIEW -> {
                showRateAndReview(true)
            }
            PostSetWallpaperAction.NOTHING -> {
                showRateAndReview(false)
            }
        }
    }

    /**
     * This also completes the NOTHING and post-ad cases: visibility goes true and the delayed
     * completion runs, posting setWallpaperEvent only when setWallpaperAfterShow is true.
     */
    private fun showRateAndReview(setWallpaperAfterShow: Boolean) {
        val showRateAndReviewAction = {
            rateAndReviewVisibility.postValue(true)
            activityLifecycleState.runWhenActive(createSetWallpaperAction(setWallpaperAfterShow))
        }
        // blockingFirst blocks the calling thread until adReadiness yields its first value.
        if (!appInfoRepository.adReadiness().blockingFirst()) {
            showRateAndReviewAction()
        } else {
            // continue once adReadiness turns false
            rateAndReviewVisibility.postValue(false)
            pendingSubscription = appInfoRepository.adReadiness().subscribe { isAdReady ->
                if (!isAdReady) {
                    showRateAndReviewAction()
                    // After the first false the subscription is disposed, so later readiness
                    // changes don't repeat the action.
                    pendingSubscription?.dispose()
                }
            }
        }
    }

    private fun createSetWallpaperAction(setWallpaperAfterAdFinish: Boolean): () -> Unit {
        return {
            // The completion runs two seconds later on an IO thread, which is why the runnable
            // uses postValue.
            Schedulers.io().scheduleDirect(createCompletionRunnable(setWallpaperAfterAdFinish), 2, TimeUnit.SECONDS)
        }
    }

    private fun createCompletionRunnable(setWallpaperAfterAdFinish: Boolean) = Runnable {
        loadingState.postValue(false)
        if (setWallpaperAfterAdFinish) {
            // The null payload only signals; the presenter reacts by showing the rate dialog.
            setWallpaperEvent.postValue(null)
        }
    }


    private fun showFullScreenAd() {
        // With no advertizer set, the safe call skips the request and none of the callbacks below
        // run.
        advertizer?.requestFullScreenAd(FullScreenAds.Type.INTERSTITIAL, object : FullScreenAds.RequestCallback() {

            // Several end callbacks may fire for one request; this flag lets only the first
            // continue the flow.
            private var wasHandled = false

            override fun onStartShow() {
                analytics.logEvent(AdPlacement.WALLPAPER_SET)
            }

            override fun onClosed(completed: Boolean) {
                Timber.d("show wallpaper set on closed")
                super.onClosed(completed)
                finishOnce()
            }

            override fun onAddToQueue() {
                rateAndReviewVisibility.postValue(false)
            }

            override fun onError(error: Advertizer.Error) {
                Timber.d("show wallpaper set on error")
                finishOnce()
            }

            override fun onCanceled(cause: Advertizer.CancelCause) {
                Timber.d("show wallpaper set on cancelled")
                finishOnce()
            }

            override fun onReady(ready: Boolean, runnable: Runnable?) {
                // Runs the advertizer's runnable when one is given; the ready flag itself is not
                // checked.
                runnable?.run()
            }

            private fun finishOnce() {
                if(!wasHandled) {
                    wasHandled = true
                    showRateAndReview(false)
                }
            }
        })
    }
}
