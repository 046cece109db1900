/*
 * Logs two Facebook app events through a lazily created logger, flushing after each one.
 */
package com.obnenor.subs.analytics

import android.content.Context
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker(
        private val context: Context
) {

    private val logger by lazy { AppEventsLogger.newLogger(context) }

    fun logRegistration() {
        logger.logEvent("fb_mobile_complete_registration")
        logger.flush()
    }

    fun logTrialStart() {
        // A trial start is logged as a purchase of zero in USD.
        logger.logPurchase(BigDecimal.ZERO, Currency.getInstance("USD"))
        logger.flush()
    }
}
