/*
 * Runs rewarded-ad requests through an AppLovin MAX rewarded ad by turning its listener callbacks
 * into single-value subjects. startRewardedFlow creates fresh onLoaded, onShow, onShown and
 * onClosed subjects and zips them in order after initialized emits, so each RequestCallback step
 * fires only after the matching ad event has arrived. The listener methods complete those
 * subjects. onUserRewarded also sets onCompleteShown, which onAdHidden reads to report whether the
 * reward was earned. After a close or a load failure outside a request, the next ad is loaded
 * ahead, capped per session and retried with a delay.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.os.Handler
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdvertizerPreferences
import com.obnenor.advertizer.common.Configurator
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class Rewarded(
    private val activity: Activity,
    private val config: Configurator.Rewarded,
    private val initialized: BehaviorSubject<Long>,
    private val prefs: AdvertizerPreferences,
    types: Observer<Type>, impressionListener: ImpressionListener
) : FullScreenAds(types, impressionListener), MaxRewardedAdListener {
    /**
     * Carries reward timestamps; the subscription made in init records each distinct positive one
     * in prefs.
     */
    private val onShownObservable = PublishSubject.create<Long>()
    /**
     * Set only by onUserRewarded, read by onAdHidden, and cleared on subscribe, success and
     * disposeRequest.
     */
    private val onCompleteShown = AtomicBoolean(false)
    private var onLoaded: SingleSubject<Long>? = null
    private var onShow: SingleSubject<Long>? = null
    private var onShown: SingleSubject<Long>? = null
    private var onClosed: SingleSubject<Boolean>? = null
    private var rewardedAd: MaxRewardedAd? = null
    override val adType: Type get() = Type.REWARDED
    /**
     * True from the start of playback until the close; false when no flow is active, because
     * onShow is then null.
     */
    override val isOnScreen get() = onShow?.hasValue() == true && onClosed?.hasValue() == false

    /**
     * Counts delayed retries after load failures. It is reset on a successful load or after
     * retrying stops.
     */
    private var failPreCacheAttempts = 0
    /**
     * Counts preload requests in the current session and is cleared only by resetSession.
     */
    private var preCacheAttempts = 0

    init {
        init()
    }

    override fun init() {
        super.init()
        // When ads are not allowed, rewardedAd stays null, so every later rewardedAd call does
        // nothing.
        if (config.isAllow.get()) {
            rewardedAd = MaxRewardedAd.getInstance(config.adUnitId, activity)
            addDisposable(onShownObservable.distinctUntilChanged()
                .filter { it > 0 }
                .subscribeOn(Schedulers.io())
                .subscribe {
                prefs.registerRewardedShown(it)
            })
        }
    }

    private fun resetOnFailAttempts() {
        failPreCacheAttempts = 0
    }

    private fun startRewardedFlow(request: RequestCallback) {
        // Each request gets new subjects, because a SingleSubject keeps its one value and would
        // replay an earlier request's events.
        onLoaded = SingleSubject.create()
        onShow = SingleSubject.create()
        onShown = SingleSubject.create()
        onClosed = SingleSubject.create()

        rewardedAd?.setListener(this)

        // Only the first value of initialized is used. If that subject completes without emitting,
        // the chain fails.
        initialized.elementAtOrError(0)
            .doOnSuccess{Timber.d("RSHOW: initialized($it)")}
            .zipWith(onLoaded!!) { _, ts -> ts }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess({ ts ->
                Timber.d("RSHOW: onLoaded($ts)")
                // A timestamp of 0 reports onReady(true). A negative value is read as an error
                // code: -103 becomes NoInternetException and any other becomes NoFillException.
                // Throwing inside doOnSuccess sends the chain to onError.
                request.onReady(ts == 0L)
                if (ts < 0) {
                    throw if (ts == -103L)
                        Advertizer.NoInternetException()
                    else
                        Advertizer.NoFillException()
                }
                if (isAppForeground) {
                    if (!request.isPreCache) {
                        Timber.d("RSHOW: request show")
                        rewardedAd?.showAd()
                    } else {
                        Timber.d("RSHOW: skip show because PreCache")
                    }
                } else {
                    Timber.d("RSHOW: app in background")
                    cancel(Advertizer.CancelCause.APP_IN_BACKGROUND)
                }
        })
            .zipWith(onShow!!) { ts, _ -> ts }
            .doOnSuccess({ts ->
                Timber.d("RSHOW: request.onStartShow($ts)")
                // The timeout that follows covers everything up to here from subscription:
                // initialization, loading and the start of playback must all happen within
                // request.timeOutSec, or config.loadTimeOutSec when that is null.
                request.onStartShow()
            })
            .timeout(request.timeOutSec ?: config.loadTimeOutSec.get().toLong(),
                TimeUnit.SECONDS)
            .zipWith(onShown!!) { _, ts -> ts }
            .doOnSuccess({ts ->
                if (ts > 0) {
                    // onAdHidden emits 0 when no reward was earned, so onCompleteShown runs only
                    // for a real reward timestamp.
                    Timber.d("RSHOW: request.onCompleteShown($ts)")
                    request.onCompleteShown()
                }
            })
            .zipWith(onClosed!!) { _, isShown -> isShown }
            .doOnSuccess({closed ->
                Timber.d("RSHOW: request.onClosed($closed)")
                // The value here is the reward flag set by onAdHidden, not merely the fact that
                // the ad closed.
                request.onClosed(closed)
            })
            .doOnDispose{Timber.d("RSHOW: doOnDispose")}
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
            override fun onSuccess(isCompleteShown: Boolean) {
                flowDisposable?.dispose()
                onCompleteShown.set(false)
                Timber.d("RSHOW: onSuccess")
            }

            // This runs before any ad event, so loading starts only after the listener and the
            // subjects are in place. If an ad is already ready, onLoaded completes at once.
            override fun onSubscribe(d: Disposable) {
                if (!request.isPreCache)
                    notifyFullScreenShowRequest()
                onCompleteShown.set(false)
                flowDisposable = d
                request.onAddToQueue()

                tryToLoad()
                Timber.d("RSHOW: onSubscribe")
            }

            override fun onError(e: Throwable) {
                flowDisposable?.dispose()
                // Reaches this point on timeout, on the NoFill or NoInternet exceptions, and on
                // display or load errors, all converted by fromThrowable.
                request.onError(Advertizer.Error.fromThrowable(e))
                Timber.d("RSHOW: onError " + e.message)
            }
        })
    }

    /**
     * When an ad is already ready, onLoaded gets the current time and onLoadRequested is skipped,
     * so preCacheAttempts counts only real load calls. Exceptions go to onLoaded and are dropped
     * when no flow exists.
     */
    private fun tryToLoad(onLoadRequested: () -> Unit = { }) {
        try {
            rewardedAd?.let {
                if (it.isReady) {
                    onLoaded?.onSuccess(System.currentTimeMillis())
                    Timber.d("RewardedVideo - already loaded")
                    return
                }
            }
            rewardedAd?.loadAd()
            Timber.d("RewardedVideo - request load")
            onLoadRequested.invoke()
        } catch (x: Exception) {
            try {
                onLoaded?.onError(x)
            } finally {
                Timber.d("RewardedVideo - request load error " + x.message)
            }
        }
    }

    private fun tryToPreCache() {
        Timber.d("APPLOVIN tryToPreCache")
        // Once the session cap is reached, nothing is loaded until resetSession.
        if (preCacheAttempts < config.preCacheAttemptsPerSession.get()) {
            Timber.d("APPLOVIN tryToPreCache condition OK")
            tryToLoad { preCacheAttempts++; Timber.d("APPLOVIN tryToPreCache request load ad") }
        } else {
            Timber.d("APPLOVIN tryToPreCache condition WRONG")
        }
    }

    private fun tryToPreCacheDelayed() {
        // Because of the post-increment, failure counts 0, 1 and 2 each schedule a retry one
        // second later. The fourth failure resets the counter without retrying.
        if (failPreCacheAttempts++ < 3) {
            val handler = Handler()
            handler.postDelayed({ tryToPreCache();Timber.d("APPLOVIN tryToPreCacheDelayed") }, 1000)
        } else {
            resetOnFailAttempts()
        }
    }

    override fun disposeRequest() {
        rewardedAd?.setListener(null)
        // Clearing the subjects makes SDK callbacks that arrive after disposal ignored.
        onLoaded = null;onShow = null;onShown = null;onClosed = null
        onCompleteShown.set(false)
        super.disposeRequest()
    }

    override fun onAdClicked(ad: MaxAd?) {
        onClick.onNext(System.currentTimeMillis())
        Timber.d("APPLOVIN onRewardedVideoClicked")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
        // zip subscribes to all subjects at once, so this error ends the chain even though onShown
        // is combined later.
        onShown?.onError(Advertizer.Error.fromErrorCode(errorCode))
        Timber.d("APPLOVIN onRewardedVideoPlaybackError")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Timber.d("APPLOVIN onRewardedVideoDisplayed")
    }

    override fun onAdHidden(ad: MaxAd?) {
        Timber.d("APPLOVIN onRewardedVideoClosed")
        val isCompleteShown = onCompleteShown.get()
        // Without a reward, onShown would never emit and the zip could not reach onClosed.
        if (!isCompleteShown) {
            onShown?.onSuccess(0)
        }
        onClosed?.onSuccess(isCompleteShown)
        // After each close, the next ad is loaded ahead, subject to the session cap.
        tryToPreCache()
    }

    override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
        try {
            // While a flow is subscribed and has no reward yet, the failure ends the request.
            // Otherwise it counts as a preload failure and is retried with a delay.
            if (onShown?.hasObservers() == true && onShown?.hasValue() == false) {
                onShown?.onError(Advertizer.Error.fromErrorCode(errorCode))
            } else {
                tryToPreCacheDelayed()
            }
        } finally {
            Timber.d("APPLOVIN onRewardedVideoLoadFailure($errorCode)")
        }
    }

    override fun onAdLoaded(ad: MaxAd?) {
        // A second success on the same subject is ignored, so this does not clash with tryToLoad's
        // immediate success.
        onLoaded?.onSuccess(System.currentTimeMillis())
        resetOnFailAttempts()
        Timber.d("APPLOVIN onRewardedVideoLoadSuccess")
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        Timber.d("APPLOVIN onRewardedVideoCompleted")
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        try {
            onShow?.onSuccess(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The impression is reported even if signalling onShow throws.
            onImpression(ad)
            Timber.d("APPLOVIN onRewardedVideoStarted")
        }
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        Timber.d("APPLOVIN onUserRewarded")
        val ts = System.currentTimeMillis()
        onCompleteShown.set(true)
        // The same timestamp goes to the request flow and to the prefs stream.
        onShown?.onSuccess(ts)
        onShownObservable.onNext(ts)
    }

    override fun release() {
        rewardedAd?.setListener(null)
        // Completing the stream ends the prefs subscription made in init.
        onShownObservable.onComplete()
        cancel(Advertizer.CancelCause.MANUAL)
        super.release()
    }

    override fun requestShow(request: RequestCallback) {
        super.requestShow(request)
        // A disabled config cancels the request before any subject or load is created.
        if (!config.isAllow.get()) {
            request.onCanceled(Advertizer.CancelCause.ADS_DISABLED)
        } else {
            startRewardedFlow(request)
        }
    }

    override fun resetSession() {
        // This allows preloading again up to preCacheAttemptsPerSession.
        preCacheAttempts = 0
    }
}
