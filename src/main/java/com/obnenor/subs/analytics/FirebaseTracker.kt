/*
 * Sends debug events to Firebase Analytics, adding a debug_ prefix to each name and turning spaces
 * into underscores.
 */
package com.obnenor.subs.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(
        private val context: Context
) {

    private val analytics by lazy { FirebaseAnalytics.getInstance(context) }

    fun logDebugEvent(event: String, params: Bundle? = null) {
        logSanitizedEvent("debug_$event", params)
    }



    private fun logSanitizedEvent(name: String, params: Bundle? = null) {
        // For example, the event "trial shown" is logged as debug_trial_shown.
        analytics.logEvent(name.replace(' ', '_'), params)
    }
}
