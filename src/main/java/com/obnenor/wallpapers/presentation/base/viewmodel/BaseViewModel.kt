package com.obnenor.wallpapers.presentation.base.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

/**
 * Holds the subscriptions of a view model and disposes them when it is cleared.
 */
abstract class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()
    protected val compositeDisposable: CompositeDisposable
        get() = disposables

    protected fun Disposable.disposeOnClear() = addTo(disposables)

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
