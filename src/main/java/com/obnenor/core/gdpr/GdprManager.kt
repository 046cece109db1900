package com.obnenor.core.gdpr

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

/**
 * The user's GDPR consent, stored on the device. Every instance reads and observes the same value.
 */
class GdprManager(context: Context) {

    private val consent = RxSharedPreferences
        .create(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
        .getBoolean(KEY_CONSENT, false)

    /**
     * The current consent on subscription, then each change.
     */
    val status: Observable<Boolean>
        get() = consent.asObservable()

    fun isConsentGiven(): Boolean = consent.get()

    fun isGranted(): Boolean = isConsentGiven()

    /**
     * Called when the user agrees on the consent screen.
     */
    fun grant() {
        consent.set(true)
    }

    companion object {
        private const val PREFS_NAME = "gdpr"
        private const val KEY_CONSENT = "consent_given"
    }
}
