/*
 * Base for interstitial and rewarded ads, holding at most one RequestCallback and the flow
 * subscription that serves it. requestShow cancels any live flow with NEW_REQUEST before storing
 * the new callback. cancel disposes a live flow, tells its callback the cause and always clears
 * the callback. Clicks pushed to onClick reach the current callback on the main thread only after
 * init has subscribed. notifyFullScreenShowRequest emits this ad's type to the owner's shared
 * observer.
 */
package com.obnenor.advertizer.ads

import android.app.ActivityManager
import androidx.annotation.CallSuper
import com.obnenor.advertizer.Advertizer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observer

abstract class FullScreenAds(private val requestShowObserver: Observer<Type>?, impressionListener: ImpressionListener) : BaseAds(impressionListener) {

    enum class Type {
        INTERSTITIAL, REWARDED
    }

    protected val onClick = PublishSubject.create<Long>()
    protected var flowDisposable: Disposable? = null
    private var request: RequestCallback? = null

    /**
     * Every hook is a no-op by default, so callers override only the events they need; Advertizer
     * uses isPreCache = true for start-up pre-caching.
     */
    open class RequestCallback(val timeOutSec: Long?=null, val isPreCache: Boolean = false) {
        open fun onError(error: Advertizer.Error) {

        }

        open fun onCanceled(cause: Advertizer.CancelCause) {

        }

        open fun onAddToQueue() {

        }

        open fun onReady(isPreloaded: Boolean, showAction: Runnable?=null) {

        }

        open fun onStartShow() {

        }

        open fun onClick() {

        }

        open fun onClosed(completed: Boolean) {

        }

        open fun onCompleteShown() {

        }
    }

    abstract val isOnScreen: Boolean

    abstract val adType: Type

    /**
     * Reads this process's importance; only FOREGROUND or VISIBLE count as foreground.
     */
    protected val isAppForeground: Boolean get() {
        val myProcess = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myProcess)
        val importance = myProcess.importance
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    protected fun notifyFullScreenShowRequest() {
        requestShowObserver?.onNext(adType)
    }

    @CallSuper
    override fun init() {
        addDisposable(onClick.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                request?.onClick()
            })
    }

    @CallSuper
    override fun release() {
        super.release()
        // Completing the subject ends the click stream for good.
        onClick.onComplete()
    }

    @CallSuper
    open fun requestShow(request: RequestCallback) {
        cancel(Advertizer.CancelCause.NEW_REQUEST)
        this.request = request
    }

    @CallSuper
    open fun disposeRequest() {
        request = null
    }

    /**
     * True only while a flow subscription exists and is not disposed; a stored callback without a
     * live flow does not count.
     */
    fun hasRequest(): Boolean {
        return flowDisposable != null && flowDisposable?.isDisposed == false
    }

    /**
     * onCanceled fires only when a live flow was stopped, with MANUAL when no cause is passed; the
     * callback is cleared either way.
     */
    fun cancel(cancelCause: Advertizer.CancelCause? = null) {
        if (flowDisposable != null && flowDisposable?.isDisposed == false) {
           flowDisposable?.dispose()
            request?.onCanceled(cancelCause?:Advertizer.CancelCause.MANUAL)
        }
        disposeRequest()
    }

}
