/*
 * Runs the main screen's session flow. Each new session event resets the ad session, unless
 * markSkipNextSession asked to skip it. When GDPR consent is granted, the event also bumps a
 * stored session counter, and that counter decides whether the premium screen, an interstitial, or
 * both are shown before photo and lottie loading starts. A separate GDPR status subscription
 * handles the first launch. Interstitials need an Advertizer handed in through attachAdvertizer;
 * before that call, and after releaseAdvertizer, every ad call does nothing. Ad callbacks drive
 * adsLoading, progressEvent and the stored ad-readiness flag.
 */
package com.obnenor.wallpapers.ui.main

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullScreenAds

import com.obnenor.core.gdpr.GdprManager
import com.obnenor.core.session.SessionTracker
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.config.AdsConfig
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.data.repository.content.photos.PhotosLoader
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseViewModel
import com.obnenor.wallpapers.presentation.base.viewmodel.MainScreenDependencies
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.domain.analytics.mappers.MainScreenActionMapper
import com.obnenor.wallpapers.domain.analytics.ads.AdPlacement
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import com.obnenor.wallpapers.notifications.NotificationScheduler
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.navigation.Screens

import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import ru.terrakok.cicerone.Router
import timber.log.Timber

class MainViewModel @Inject constructor(
    private val baseVMDependenciesProvider: BaseDependencies,
    private val gdpr: GdprManager,
    private val sessionTracker: SessionTracker,
    private val adsInteractor: AdsInteractor,
    private val interAnalytics: AdsAnalyticsReporter,
    private val notificationScheduler: NotificationScheduler,
    private val photosLoader: PhotosLoader,
    private val lottiesLoader: LottiesLoader
): BaseViewModel(), MainScreenDependencies {

    /**
     * Set by attachAdvertizer and cleared by releaseAdvertizer; all uses go through ?. so they do
     * nothing while it is null.
     */
    private var advertizer: Advertizer? = null
    /**
     * Consumed by the next session event that reaches the skip filter in startSessionObservable.
     */
    private var skipNextSession = false

    override fun getAnalytics(): Analytics =
        baseVMDependenciesProvider.analytics
    val sessionStore: AppInfoRepository
        get() = baseVMDependenciesProvider.appInfoRepository
    val adsConfig: AdsConfig
        get() = baseVMDependenciesProvider.adsConfig
    val preloader: GifRepository
        get() = baseVMDependenciesProvider.gifRepository
    override fun getRouter(): Router =
        baseVMDependenciesProvider.router

    val adsLoading = MutableLiveData<Boolean>()
    val adsEnabled = MutableLiveData<Boolean>()
    val progressEvent = SingleLiveEvent<Boolean>()

    init {
        adsEnabled.postValue(true)
        adsConfig.fetch()

        subscribeToSessions()
        preloader.preload()
    }

    private fun resetAdsState() {
        adsLoading.postValue(true)
        progressEvent.value = false
    }


    private fun subscribeToSessions() {

        // resetAdsSession runs inside startSessionObservable before the GDPR filter here, so the
        // ad session resets even without consent; only the counting and loading in onNewSession
        // wait for consent.
        startSessionObservable()
            .filter { it }
            .filter { gdpr.isGranted() }
            .subscribe { onNewSession() }
            .addTo(disposables)

        // first launch: reacts once GDPR is granted and no session was counted yet
        gdpr.status
            .distinctUntilChanged()
            .subscribe { granted ->
                if (granted && sessionStore.sessionCounter.get() <= 0)
                    onGdprGranted()
            }
            .addTo(disposables)
    }

    private fun onGdprGranted() {
        // Once the counter is 1, later granted emissions fail the <= 0 check, and the next
        // onNewSession computes session 2.
        sessionStore.sessionCounter.set(1)
        if (adsInteractor.shouldShowPremium(1))
            // Makes the main screen the root and stacks the premium screen on top of it.
            router.newRootChain(Screens.mainScreen(), Screens.premiumScreen(ShowPremiumArgs(1)))
        else
            router.newRootScreen(Screens.mainScreen())
        Timber.d("load from on gdpr granted")
        photosLoader.load()
        lottiesLoader.load()
    }

    private fun startSessionObservable() = sessionTracker.newSessionEvents()
        .filter { it }
        .filter {
            // a skipped session resets the flag
            val res = !skipNextSession
            // Cleared on every event that reaches this filter, so one markSkipNextSession call
            // drops exactly one session.
            skipNextSession = false
            res
        }
        .doOnNext {if (it) resetAdsSession()}

    private fun onNewSession() {
        // The counter is stored before the checks run. For example, a stored 3 becomes session 4,
        // and 4 is passed to both checks.
        val nextSession = sessionStore.sessionCounter.get() + 1
        sessionStore.sessionCounter.set(nextSession)
        // The premium and interstitial checks are independent, so one session can trigger both.
        if (adsInteractor.shouldShowPremium(nextSession)) {
            Timber.d("show premium")
            showPremium(nextSession)
        }
        if (adsInteractor.shouldShowInterstitial(nextSession))
            showInterstitial()

        Timber.d("load from on new session")
        photosLoader.load()
        lottiesLoader.load()
    }

    private fun resetAdsSession() {
        advertizer?.resetSession()
    }

    private fun showInterstitial() {
        // onAddToQueue turns loading on and marks the ad ready. Cancel and error turn loading off,
        // clear readiness and report to analytics. onReady turns loading off and runs the runnable
        // it is given.
        advertizer?.requestFullScreenAd(FullScreenAds.Type.INTERSTITIAL,
            object : FullScreenAds.RequestCallback() {
                override fun onCanceled(cause: Advertizer.CancelCause) {
                    onAdsLoadingDone()
                    sessionStore.setAdReadiness(false)
                    interAnalytics.reportAdsCancel(cause)
                }

                override fun onAddToQueue() {
                    resetAdsState()
                    sessionStore.setAdReadiness(true)
                }

                override fun onError(error: Advertizer.Error) {
                    onAdsLoadingDone()
                    sessionStore.setAdReadiness(false)
                    interAnalytics.reportAdsError(error)
                }

                override fun onClosed(completed: Boolean) {
                    sessionStore.setAdReadiness(false)
                }

                // isReady is not read; only a non-null runnable is run.
                override fun onReady(isReady: Boolean, runnable: Runnable?) {
                    onAdsLoadingDone()
                    runnable?.run()
                }

                override fun onStartShow() {
                    // Interstitials shown here are tracked under the SESSION_START placement.
                    analytics.trackAdShow(AdPlacement.SESSION_START)
                }
            })
    }

    private fun onAdsLoadingDone() {
        adsLoading.postValue(false)
        progressEvent.value = true
    }

    override fun onCleared() {
        super.onCleared()
        advertizer?.destroy()
    }

    fun scheduleNotifications() {
        notificationScheduler.schedule()
    }

    /**
     * The skipped event is dropped entirely: no ad-session reset, no counter increment, no ads and
     * no loading.
     */
    fun markSkipNextSession() {
        skipNextSession = true
    }

    fun releaseAdvertizer() {
        Timber.d("release advertizer")
        // Nulling after destroy turns later ad calls into no-ops.
        advertizer?.destroy()
        advertizer = null
    }

    @SuppressLint("CheckResult")
    fun attachAdvertizer(advertizer: Advertizer) {
        this.advertizer = advertizer
        // Mirrors the interactor's ads-enabled state into adsEnabled until disposables is cleared.
        adsInteractor.enableAdsObservable
            .subscribe {adsEnabled.postValue(it) }.addTo(disposables)

        // Interstitials may pre-cache, including on start, and are limited by cooldown and
        // per-session count from adsConfig; rewarded ads only get pre-cache on start.
        advertizer.configurator.apply {
            interstitial.apply {
                isAllowPreCache.set(true)
                isAllowPreCacheOnStart.set(true)
                coolDownSec.set(adsConfig.interstitialCoolDownSec())
                intersPerSession.set(adsConfig.intersPerSession())
            }
            rewarded.apply {
                isAllowPreCacheOnStart.set(true)
            }
        }
    }

    fun navigateAfterSplash(context: Context) {
        // Without consent the progress indicator is hidden and the GDPR screen becomes root; after
        // consent, the gdpr.status subscription routes to main through onGdprGranted.
        val dest = if (gdpr.isGranted())
            Screens.mainScreen()
        else {
            progressEvent.value = false
            Screens.gdprScreen(context)
        }
        router.newRootScreen(
            dest
        )
    }

    fun onMainAction(action: MainScreenAction?) {
        (action ?: return).let {
            val event = MainScreenActionMapper.toEvent(it)
            analytics.trackEvent(event)
        }
    }

    private fun showPremium(premiumIndex: Int) {
        // Hides progress before pushing the premium screen onto the current stack.
        progressEvent.value = false
        router.navigateTo(Screens.premiumScreen(ShowPremiumArgs(premiumIndex)))
    }
}
