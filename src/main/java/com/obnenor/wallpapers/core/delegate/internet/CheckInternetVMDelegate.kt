/*
 * Polls connectivity every three seconds, with the first check after one delay, and runs the retry
 * once on the first online tick. A new request or clear disposes the pending poll. The retry runs
 * on RxJava's computation thread, where interval emits.
 */
package com.obnenor.wallpapers.core.delegate.internet

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Checks the connection every few seconds and runs the retry once it is up. A new check replaces
 * the pending one.
 */
class CheckInternetVMDelegate @Inject constructor(private val app: Application) : InternetCheckable {

    private var check: Disposable? = null

    override fun checkInternet(retryAction: () -> Unit) {
        check?.dispose()
        // Example: when already online, the retry still waits for the first tick at 3 s; when
        // offline until 7 s, the retry runs at the 9 s tick.
        check = Observable.interval(RETRY_DELAY_SEC, RETRY_DELAY_SEC, TimeUnit.SECONDS)
            .filter { isOnline() }
            .firstElement()
            .subscribe { retryAction() }
    }

    fun clear() {
        check?.dispose()
    }

    private fun isOnline(): Boolean {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private const val RETRY_DELAY_SEC = 3L
    }
}
