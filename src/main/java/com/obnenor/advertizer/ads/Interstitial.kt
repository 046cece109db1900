/*
 * Wraps an AppLovin MAX interstitial and turns its listener callbacks into an RxJava chain that
 * takes a RequestCallback through ready, start-show, shown and closed stages. requestShow first
 * checks the config gates: ads allowed, per-session count and cool-down. startInterstitialFlow
 * then builds four fresh SingleSubjects, and the MaxAdListener callbacks complete them as the SDK
 * reports load, display and hide. The ad object is created only after the initialized subject
 * emits, so loading waits on that signal. Display times also feed a long-lived PublishSubject that
 * records them in preferences, and the stored count and time gate the next request.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdvertizerPreferences
import com.obnenor.advertizer.common.Configurator
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import io.reactivex.Observer
import timber.log.Timber
import java.util.concurrent.TimeUnit
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction

internal class Interstitial(private val activity: Activity,
                            private val config: Configurator.Interstitial,
                            private val initialized: BehaviorSubject<Long>,
                            private val prefs: AdvertizerPreferences,
                            private val type: FullScreenAds.Type,
                            requestShowObserver: Observer<FullScreenAds.Type>,
                            impressionListener: ImpressionListener)
    : FullScreenAds(requestShowObserver, impressionListener), MaxAdListener {

    /**
     * Null until initialized emits; the init subscription creates it, so it stays null when ads
     * are disabled.
     */
    internal var mInterstitial: MaxInterstitialAd? = null
        private set

    /**
     * Per-request stage signals, recreated by startInterstitialFlow and cleared by disposeRequest;
     * callbacks use ?. so events arriving with no active request are dropped.
     */
    private var onLoaded: SingleSubject<Long>? = null
    private var onShow: SingleSubject<Long>? = null
    private var onShown: SingleSubject<Long>? = null
    private var onClosed: SingleSubject<Boolean>? = null
    /**
     * Unlike the per-request subjects it lives as long as the object and is completed only in
     * release.
     */
    private val onShownObservable = PublishSubject.create<Long>()

    /**
     * Whole seconds since the stored last-shown time; for example, stored 10_000 ms and now 25_500
     * ms gives 15.
     */
    private val lastFullScreenAdsSec: Long
        get() = (System.currentTimeMillis() - this.prefs.lastFullScreenAdShownTime()) / 1000L

    override val adType: Type
        get() = type

    /**
     * True only between display and hide: onShow already holds a value while onClosed exists and
     * has none yet.
     */
    override val isOnScreen: Boolean
        get() = !(onShow == null || !onShow!!.hasValue()) && !(onClosed == null || onClosed!!.hasValue())

    init {
        // Declared after onShownObservable, so that subject exists by the time init subscribes to
        // it.
        init()
    }

    override fun disposeRequest() {
        onLoaded = null
        onShow = null
        onShown = null
        onClosed = null
        super.disposeRequest()
    }

    override fun init() {
        super.init()

        if (!config.isAllow.get()) {
            return
        }

        addDisposable(initialized
                .distinctUntilChanged()
                .subscribe {
                    mInterstitial = MaxInterstitialAd(config.adUnitId, activity)
                    mInterstitial?.setListener(this)
                }
        )

        addDisposable(onShownObservable
                .distinctUntilChanged()
                .filter { impressionTime -> impressionTime > 0 }
                .subscribeOn(Schedulers.io())
                .subscribe { impressionTime -> prefs.registerInterstitialShown(impressionTime) })
    }

    override fun onAdClicked(ad: MaxAd?) {
        onClick.onNext(System.currentTimeMillis())
        Timber.d("APPLOVIN onInterstitialClicked")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
        Timber.d("APPLOVIN onAdDisplayFailed $errorCode")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        // Counted before the subjects complete, so requestShow's session limit sees this display
        // even if a later step throws.
        prefs.interstitialShowCount.incrementAndGet()
        try {
            // Completing onShow lets the chain reach onStartShow; onShown's positive time then
            // triggers onCompleteShown.
            onShow?.onSuccess(System.currentTimeMillis())

            val shownTime = System.currentTimeMillis()

            onShown?.onSuccess(shownTime)

            onShownObservable.onNext(shownTime)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally so the impression is reported whether or not the subject calls threw.
            onImpression(ad)
            Timber.d("APPLOVIN onInterstitialShown")
        }
    }

    override fun onAdHidden(ad: MaxAd?) {
        // Completing onClosed finishes the zipped chain, whose onSuccess disposes it; preCache
        // reloads only when pre-caching is allowed.
        onClosed?.onSuccess(true)
        preCache()
        Timber.d("APPLOVIN onInterstitialDismissed")
    }

    override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
        try {
            // onShown has observers once the chain is subscribed, because zip subscribes to every
            // source; erroring it ends the whole request in onError.
            if (onShown != null && onShown!!.hasObservers()) {
                if (!(onShown == null || onShown!!.hasValue())) {
                    onShown?.onError(Advertizer.Error.fromErrorCode(errorCode))
                }

            }
        } finally {
            Timber.d("APPLOVIN onInterstitialFailed ($errorCode)")
        }
    }

    override fun onAdLoaded(ad: MaxAd?) {
        // Uses the current time, while tryToLoad sends 0 for an ad that was already ready.
        onLoaded?.onSuccess(System.currentTimeMillis())
        Timber.d("APPLOVIN onInterstitialLoaded")
    }

    override fun release() {
        // The listener is detached before destroy so no SDK callback reaches this object
        // afterwards.
        mInterstitial?.setListener(null)
        mInterstitial?.destroy()

        onShownObservable.onComplete()

        cancel(Advertizer.CancelCause.MANUAL)
        super.release()
    }

    override fun requestShow(request: RequestCallback) {
        super.requestShow(request)

        // чек конфигурации
        if (!config.isAllow.get()) {
            request.onCanceled(Advertizer.CancelCause.ADS_DISABLED)
            return
        }

        // For example, with intersPerSession 3 and a count of 3 already, the request is canceled
        // with SESSION_LIMIT.
        if (prefs.interstitialShowCount.get() >= config.intersPerSession.get()) {
            request.onCanceled(Advertizer.CancelCause.SESSION_LIMIT)
            return
        }

        // The check uses <=, so with coolDownSec 30 an ad shown exactly 30 seconds ago still
        // blocks.
        if (lastFullScreenAdsSec <= config.coolDownSec.get()) {
            request.onCanceled(Advertizer.CancelCause.COOL_DOWN)
            return
        }

        startInterstitialFlow(request)
    }

    override fun resetSession() {
        // Resets the values behind both the session-limit and cool-down gates.
        prefs.registerInterstitialShown(0)
        prefs.interstitialShowCount.set(0)
    }

    private fun tryToLoad() {
        try {
            // A ready ad completes onLoaded with 0, which the chain passes to onReady as "already
            // loaded".
            if (mInterstitial != null && mInterstitial!!.isReady) {
                onLoaded?.onSuccess(0L)
                Timber.d("Interstitial - already loaded")
                return
            }
            // force skips the isAllowPreCache check because this load serves an explicit request.
            preCache(true)

            Timber.d("Interstitial - request load")
        } catch (e: Exception) {
            try {
                // Errors while requesting the load fail onLoaded, which ends the chain in onError.
                onLoaded?.onError(e)
            } finally {
                Timber.d("Interstitial - request load error " + e.message)
            }
        }
    }

    private fun preCache(force: Boolean = false) {
        if (force || config.isAllowPreCache.get()) {
            if (mInterstitial != null) {
                mInterstitial?.loadAd()
                Timber.d("APPLOVIN preCache")
            } else {
                Timber.d("APPLOVIN preCache Failed, mInterstitial IS NULL")
            }
        } else {
            Timber.d("APPLOVIN preCache Failed, PreCache disabled")
        }
    }

    private fun startInterstitialFlow(request: RequestCallback) {
        // SingleSubject takes one value only, so each request needs new instances.
        onLoaded = SingleSubject.create()
        onShow = SingleSubject.create()
        onShown = SingleSubject.create()
        onClosed = SingleSubject.create()

        // Takes the first value, which the BehaviorSubject replays if it was already emitted, and
        // only then starts loading.
        initialized.elementAtOrError(0L)
                .doOnSuccess(Consumer<Long> { initTime ->
                    tryToLoad()
                    Timber.d("INSHOW: initialized($initTime)")
                })
                .zipWith(onLoaded!!, BiFunction<Long, Long, Long> { _, loadTime -> loadTime })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(Consumer<Long> { loadTime ->
                    Timber.d("INSHOW: onLoaded($loadTime)")
                    // The first argument is true when no load was needed; a pre-cache request gets
                    // no show action, so its chain waits at onShow until the ad is displayed or
                    // the flow is disposed.
                    request.onReady(loadTime == 0L,
                            if (!request.isPreCache) Runnable { mInterstitial?.showAd() } else null)
                    // An exception thrown in doOnSuccess reaches the subscriber's onError.
                    if (loadTime < 0) {
                        // -103 marks a missing network connection
                        if (loadTime.toInt() == -103) {
                            throw Advertizer.NoInternetException()
                        } else {
                            throw Advertizer.NoFillException()
                        }
                    }
                    Timber.d("INSHOW: request show")
                })
                .timeout(request.timeOutSec ?: config.loadTimeOutSec.get().toLong(), TimeUnit.SECONDS)
                .zipWith(onShow!!, BiFunction<Long, Long, Long> { loadTime, _ -> loadTime })
                .doOnSuccess(Consumer<Long> { loadTime ->
                    Timber.d("INSHOW: request.onStartShow($loadTime)")
                    request.onStartShow()
                })
                .zipWith(onShown!!, BiFunction<Long, Long, Long> { _, shownTime -> shownTime })
                .doOnSuccess(Consumer<Long> { shownTime ->
                    if (shownTime > 0) {
                        Timber.d("INSHOW: request.onCompleteShown($shownTime)")
                        request.onCompleteShown()
                    }
                })
                .zipWith(onClosed!!, BiFunction<Long, Boolean, Boolean> { _, closed -> closed })
                .doOnSuccess(Consumer<Boolean> { closed ->
                    Timber.d("INSHOW: request.onClosed($closed)")
                    request.onClosed(closed)
                })
                .doOnDispose(Action { Timber.d("INSHOW: doOnDispose") })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        if (!request.isPreCache) {
                            // Only real show requests notify the shared requestShowObserver.
                            notifyFullScreenShowRequest()
                        }
                        // Kept in flowDisposable so onSuccess and onError can dispose it.
                        flowDisposable = d
                        request.onAddToQueue()
                        Timber.d("INSHOW: onSubscribe")
                    }

                    override fun onSuccess(closed: Boolean) {
                        flowDisposable?.dispose()
                        Timber.d("INSHOW: onSuccess")
                    }

                    override fun onError(e: Throwable) {
                        flowDisposable?.dispose()
                        // Timeouts, no-fill and load failures are mapped for the request, then
                        // preCache tries to refill if allowed.
                        request.onError(Advertizer.Error.fromThrowable(e))
                        preCache()
                        Timber.d("INSHOW: onError " + e.message)
                    }
                })
    }
}
