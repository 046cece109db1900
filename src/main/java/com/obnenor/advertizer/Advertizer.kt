/*
 * Starts the AppLovin SDK with a user identifier and publishes the init time through a subject
 * that the banner and both full-screen ads receive. Full-screen requests go through
 * requestFullScreenAd, which refuses while any full-screen ad is on screen. Both full-screen ads
 * emit their type into a shared subject, and a request of one type then cancels the other type's
 * waiting request. After init, each full-screen type that its config allows to pre-cache on start
 * gets a pre-cache request, unless it already has one. destroy stops these reactions before
 * releasing every ad.
 */
package com.obnenor.advertizer

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.obnenor.advertizer.ads.Banner
import com.obnenor.advertizer.ads.FullScreenAds
import com.obnenor.advertizer.ads.ImpressionListener
import com.obnenor.advertizer.ads.Interstitial
import com.obnenor.advertizer.ads.Rewarded
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.advertizer.common.AdvertizerPreferences
import com.obnenor.advertizer.common.Configurator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeoutException

/**
 * Reads the isTablet boolean resource, so the answer follows whichever resource qualifier the
 * device configuration selects.
 */
fun Context.isTablet(): Boolean {
    return resources.getBoolean(R.bool.isTablet)
}

/**
 * One banner, one interstitial and one rewarded ad on the AppLovin MAX SDK, which starts here.
 */
class Advertizer(activity: Activity, keys: AdsKeys) {

    enum class Error {
        NO_FILL, NO_INTERNET, TIME_OUT;

        companion object {
            /** The failure that an SDK error code ends a flow with; -103 marks a missing network connection. */
            fun fromErrorCode(errorCode: Int): Exception =
                if (errorCode == -103) NoInternetException() else NoFillException()

            /**
             * Any throwable other than NoInternetException or TimeoutException becomes NO_FILL,
             * including NoFillException itself.
             */
            fun fromThrowable(e: Throwable): Error = when (e) {
                is NoInternetException -> NO_INTERNET
                is TimeoutException -> TIME_OUT
                else -> NO_FILL
            }
        }
    }

    /**
     * Passed to RequestCallback.onCanceled; FullScreenAds.cancel falls back to MANUAL when no
     * cause is given.
     */
    enum class CancelCause {
        MANUAL, ADS_DISABLED, NEW_REQUEST, ALREADY_ON_SCREEN, APP_IN_BACKGROUND, COOL_DOWN, SESSION_LIMIT
    }

    class NoInternetException : Exception("no internet connection")

    class NoFillException : Exception("no ad to show")

    val configurator = Configurator(keys)

    /**
     * Holds the SDK init time; a BehaviorSubject replays it, so ads subscribing after init still
     * see it at once.
     */
    private val initialized = BehaviorSubject.create<Long>()
    /**
     * Shared with both full-screen ads, which push their own type here when a show is requested.
     */
    private val showRequests = PublishSubject.create<FullScreenAds.Type>()
    private val prefs = AdvertizerPreferences(activity)
    private val impressionListener = object : ImpressionListener {
        override fun onImpression(maxAd: MaxAd?) {
            Timber.d("impression ${maxAd?.adUnitId}")
        }
    }
    private val disposables = CompositeDisposable()

    val banner = Banner(activity, configurator.banner, initialized, impressionListener)
    private val interstitial = Interstitial(activity, configurator.interstitial, initialized, prefs,
        FullScreenAds.Type.INTERSTITIAL, showRequests, impressionListener)
    private val rewarded = Rewarded(activity, configurator.rewarded, initialized, prefs, showRequests, impressionListener)
    private val fullScreenAds: List<FullScreenAds> = listOf(interstitial, rewarded)

    init {
        // A shown request of one type takes precedence over a waiting request of the other.
        disposables.add(showRequests.subscribe { type ->
            fullScreenAds.filter { it.adType != type }.forEach { it.cancel(CancelCause.NEW_REQUEST) }
        })
        // Pre-caching on start leaves a request that is already waiting for the SDK to go on.
        disposables.add(initialized.take(1).subscribe {
            if (configurator.interstitial.isAllowPreCacheOnStart.get() && !interstitial.hasRequest())
                interstitial.requestShow(FullScreenAds.RequestCallback(isPreCache = true))
            if (configurator.rewarded.isAllowPreCacheOnStart.get() && !rewarded.hasRequest())
                rewarded.requestShow(FullScreenAds.RequestCallback(isPreCache = true))
        })
        // initialized gets its value only from this callback, so nothing waiting on it runs before
        // the SDK reports init.
        AppLovinSdk.getInstance(activity).apply {
            setUserIdentifier(configurator.appLovinUserId)
            initializeSdk { initialized.onNext(System.currentTimeMillis()) }
        }
    }

    /**
     * A same-type request already waiting is cancelled with NEW_REQUEST inside requestShow; a
     * request made while an ad is on screen never reaches the ad.
     */
    fun requestFullScreenAd(type: FullScreenAds.Type, callback: FullScreenAds.RequestCallback) {
        if (fullScreenAds.any { it.isOnScreen }) {
            callback.onCanceled(CancelCause.ALREADY_ON_SCREEN)
            return
        }
        when (type) {
            FullScreenAds.Type.INTERSTITIAL -> interstitial.requestShow(callback)
            FullScreenAds.Type.REWARDED -> rewarded.requestShow(callback)
        }
    }

    fun resetSession() {
        banner.resetSession()
        fullScreenAds.forEach { it.resetSession() }
    }

    /**
     * Subscriptions are disposed first, so the cancel and pre-cache reactions cannot fire while
     * the ads are being released.
     */
    fun destroy() {
        disposables.dispose()
        banner.release()
        fullScreenAds.forEach { it.release() }
    }
}
