package com.obnenor.advertizer.ads

import androidx.annotation.CallSuper
import com.applovin.mediation.MaxAd
import h.a.e0.b
import h.a.e0.c

abstract class BaseAds(private val impressionListener: ImpressionListener) {

    private val compositeDisposable: b = b()

    /**
     * Null disposables are ignored, so callers can pass results directly.
     */
    protected fun addDisposable(disposable: c?) {
        if (disposable != null)
            compositeDisposable.b(disposable)
    }

    abstract fun init()

    @CallSuper
    open fun release() {
        compositeDisposable.dispose()
    }

    abstract fun resetSession()

    protected fun onImpression(maxAd: MaxAd?) {
        impressionListener.onImpression(maxAd)
    }


}
