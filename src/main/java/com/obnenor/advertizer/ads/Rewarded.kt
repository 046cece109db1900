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
import h.a.a0
import h.a.e0.c
import h.a.n0.a
import h.a.n0.b
import h.a.n0.d_2
import h.a.w
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.absoluteValue

class Rewarded(
    private val activity: Activity,
    private val config: Configurator.Rewarded,
    private val initialized: a<Long>,
    private val prefs: AdvertizerPreferences,
    types: w<Type>, impressionListener: ImpressionListener
) : FullScreenAds(types, impressionListener), MaxRewardedAdListener {
    private val onShownObservable = b.c<Long>()!!
    private val onCompleteShown = AtomicBoolean(false)
    private var onLoaded: d_2<Long>? = null
    private var onShow: d_2<Long>? = null
    private var onShown: d_2<Long>? = null
    private var onClosed: d_2<Boolean>? = null
    private var rewardedAd: MaxRewardedAd? = null
    override val adType: Type get() = Type.REWARDED
    override val isOnScreen get() = onShow?.g() == true && onClosed?.g() == false

    private var failPreCacheAttempts = 0
    private var preCacheAttempts = 0

    init {
        init()
    }

    override fun init() {
        super.init()
        if (config.isAllow.get()) {
            rewardedAd = MaxRewardedAd.getInstance(config.adUnitId, activity)
            // Each distinct positive timestamp is recorded once.
            addDisposable(onShownObservable.distinctUntilChanged()
                .filter { it > 0 }
                .subscribeOn(h.a.m0.b.b())
                .subscribe {
                prefs.registerRewardedShown(it)
            })
        }
    }

    private fun resetOnFailAttempts() {
        failPreCacheAttempts = 0
    }

    private fun startRewardedFlow(request: RequestCallback) {
        // Each request gets fresh subjects, so events from an earlier flow cannot complete this
        // one.
        onLoaded = d_2.h()
        onShow = d_2.h()
        onShown = d_2.h()
        onClosed = d_2.h()

        rewardedAd?.setListener(this)

        initialized.elementAtOrError(0)
            .b{l.a.a.a("RSHOW: initialized($it)")}
            .a(onLoaded!!) { _, ts -> ts }
            .a(h.a.d0.c.a.a())
            .b({ ts ->
                l.a.a.a("RSHOW: onLoaded($ts)")
                request.onReady(ts == 0L)
                if (ts < 0) {
                    throw if (ts.absoluteValue == -103L)
                        Advertizer.NoInternetException()
                    else
                        Advertizer.NoFillException()
                }
                // Pre-cache requests only load and never show. A show in the background cancels
                // the request instead.
                if (isAppForeground) {
                    if (!request.isPreCache) {
                        l.a.a.a("RSHOW: request show")
                        rewardedAd?.showAd()
                    } else {
                        l.a.a.a("RSHOW: skip show because PreCache")
                    }
                } else {
                    l.a.a.a("RSHOW: app in background")
                    cancel(Advertizer.CancelCause.APP_IN_BACKGROUND)
                }
        })
            .a(onShow!!) { ts, _ -> ts }
            .b({ts ->
                l.a.a.a("RSHOW: request.onStartShow($ts)")
                request.onStartShow()
            })
            .a(request.timeOutSec ?: config.loadTimeOutSec.get(),
                TimeUnit.SECONDS)
            .a(onShown!!) { _, ts -> ts }
            .b({ts ->
                if (ts > 0) {
                    l.a.a.a("RSHOW: request.onCompleteShown($ts)")
                    request.onCompleteShown()
                }
            })
            .a(onClosed!!) { _, isShown -> isShown }
            .b({closed ->
                l.a.a.a("RSHOW: request.onClosed($closed)")
                request.onClosed(closed!!)
            })
            .c{l.a.a.a("RSHOW: doOnDispose")}
            .b(h.a.d0.c.a.a())
            .a(h.a.d0.c.a.a())
            .a(object : a0<Boolean> {
            override fun onSuccess(isCompleteShown: Boolean) {
                onCompleteShown.set(false)
                l.a.a.a("RSHOW: onSuccess")
            }

            override fun onSubscribe(d: c) {
                if (!request.isPreCache)
                    notifyFullScreenShowRequest()
                onCompleteShown.set(false)
                // Assigned before tryToLoad, which can complete onLoaded immediately when an ad is
                // already ready.
                flowDisposable = d
                request.onAddToQueue()

                tryToLoad()
                l.a.a.a("RSHOW: onSubscribe")
            }

            override fun onError(e: Throwable) {
                flowDisposable?.dispose()
                request.onError(Advertizer.Error.fromThrowable(e))
                l.a.a.a("RSHOW: onError " + e.message)
            }
        })
    }

    private fun tryToLoad(onLoadRequested: () -> Unit = { }) {
        try {
            rewardedAd?.let {
                // A ready ad completes onLoaded at once, without a new load or the onLoadRequested
                // callback.
                if (it.isReady) {
                    onLoaded?.onSuccess(System.currentTimeMillis())
                    l.a.a.a("RewardedVideo - already loaded")
                    return
                }
            }
            rewardedAd?.loadAd()
            l.a.a.a("RewardedVideo - request load")
            onLoadRequested.invoke()
        } catch (x: Exception) {
            try {
                // A load that throws ends the flow through onLoaded. The finally still logs the
                // error.
                onLoaded?.onError(x)
            } finally {
                l.a.a.a("RewardedVideo - request load error " + x.message)
            }
        }
    }

    private fun tryToPreCache() {
        l.a.a.a("APPLOVIN tryToPreCache")
        // The counter rises only when a load is actually requested, not when an ad is already
        // ready. resetSession clears it.
        if (preCacheAttempts < config.preCacheAttemptsPerSession.get()) {
            l.a.a.a("APPLOVIN tryToPreCache condition OK")
            tryToLoad { preCacheAttempts++; l.a.a.a("APPLOVIN tryToPreCache request load ad") }
        } else {
            l.a.a.a("APPLOVIN tryToPreCache condition WRONG")
        }
    }

    private fun tryToPreCacheDelayed() {
        // The post-increment allows retries at counts 0, 1 and 2, so up to three retries one
        // second apart. The next failure resets the counter, so a later failure starts a new
        // cycle.
        if (failPreCacheAttempts++ < 3) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            val handler = Handler()
            handler.postDelayed({ tryToPreCache();l.a.a.a("APPLOVIN tryToPreCacheDelayed") }, 1000)
        } else {
            resetOnFailAttempts()
        }
    }

    override fun disposeRequest() {
        rewardedAd?.setListener(null)
        // Nulling the subjects turns late SDK callbacks into no-ops through the safe calls.
        onLoaded = null;onShow = null;onShown = null;onClosed = null
        onCompleteShown.set(false)
        super.disposeRequest()
    }

    override fun onAdClicked(ad: MaxAd?) {
        onClick.onNext(System.currentTimeMillis())
        l.a.a.a("APPLOVIN onRewardedVideoClicked")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
        onShown?.onError(Advertizer.Error.fromErrorCode(errorCode))
        l.a.a.a("APPLOVIN onRewardedVideoPlaybackError")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        l.a.a.a("APPLOVIN onRewardedVideoDisplayed")
    }

    override fun onAdHidden(ad: MaxAd?) {
        l.a.a.a("APPLOVIN onRewardedVideoClosed")
        // A reward sets onCompleteShown before the ad hides. If none was granted, onShown
        // completes with 0 so the flow still reaches onClosed, and the ts > 0 check skips
        // onCompleteShown.
        val isCompleteShown = onCompleteShown.get()
        if (!isCompleteShown) {
            onShown?.onSuccess(0)
        }
        // Tells the flow whether the reward was granted before the ad closed.
        onClosed?.onSuccess(isCompleteShown)
        // Starts loading the next ad as soon as this one closes.
        tryToPreCache()
    }

    override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
        try {
            // When this check on onShown holds, the failure ends the running flow. Otherwise it
            // counts as a pre-cache failure and is retried after a delay.
            if (onShown?.f() == true && onShown?.g() == false) {
                onShown?.onError(Advertizer.Error.fromErrorCode(errorCode))
            } else {
                tryToPreCacheDelayed()
            }
        } finally {
            l.a.a.a("APPLOVIN onRewardedVideoLoadFailure($errorCode)")
        }
    }

    override fun onAdLoaded(ad: MaxAd?) {
        onLoaded?.onSuccess(System.currentTimeMillis())
        // A successful load restarts the retry count for delayed pre-caching.
        resetOnFailAttempts()
        l.a.a.a("APPLOVIN onRewardedVideoLoadSuccess")
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        l.a.a.a("APPLOVIN onRewardedVideoCompleted")
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        try {
            onShow?.onSuccess(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally reports the impression even if signalling onShow throws.
            onImpression(ad)
            l.a.a.a("APPLOVIN onRewardedVideoStarted")
        }
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        l.a.a.a("APPLOVIN onUserRewarded")
        val ts = System.currentTimeMillis()
        // Must be set before onShown completes, because onAdHidden reads this flag to decide what
        // the close reports.
        onCompleteShown.set(true)
        onShown?.onSuccess(ts)
        onShownObservable.onNext(ts)
    }

    override fun release() {
        rewardedAd?.setListener(null)
        onShownObservable.onComplete()
        cancel(Advertizer.CancelCause.MANUAL)
        super.release()
    }

    override fun requestShow(request: RequestCallback) {
        super.requestShow(request)
        // When ads are disabled the request is cancelled and no flow starts.
        if (!config.isAllow.get()) {
            request.onCanceled(Advertizer.CancelCause.ADS_DISABLED)
        } else {
            startRewardedFlow(request)
        }
    }

    override fun resetSession() {
        preCacheAttempts = 0
    }
}
