package com.obnenor.subs.debug

import android.content.Context
import com.android.billingclient.api.Purchase
import timber.log.Timber

/**
 * Logs billing details while debug mode is on; does nothing otherwise.
 */
class DebugLogger private constructor(private val enabled: Boolean) {

    fun isEnabled(): Boolean = enabled

    fun logPurchase(purchase: Purchase) {
        if (enabled) Timber.d("Purchase: %s", purchase.originalJson)
    }

    companion object {
        fun create(enabled: Boolean, context: Context): DebugLogger = DebugLogger(enabled)
    }
}
