/*
 * Base for every ad: keeps the impression listener and one CompositeDisposable that subclasses
 * fill through addDisposable, all disposed together on release.
 */
package com.obnenor.advertizer.ads

import androidx.annotation.CallSuper
import com.applovin.mediation.MaxAd
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseAds(private val impressionListener: ImpressionListener) {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * A null disposable is ignored.
     */
    protected fun addDisposable(disposable: Disposable?) {
        if (disposable != null)
            compositeDisposable.add(disposable)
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
