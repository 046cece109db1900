package com.obnenor.subs.data

import com.android.billingclient.api.Purchase

/**
 * The subscription's state, and the purchase it was last checked against.
 */
class SubscriptionStatus(val state: SubscriptionState) {

    /**
     * When the status was last checked, in ms since the epoch; 0 if never stamped.
     */
    var lastCheck: Long = 0L

    var purchase: Purchase? = null
        private set

    fun isActive(): Boolean = state == SubscriptionState.ActiveTrial || state == SubscriptionState.ActivePaid

    fun applyPurchase(purchase: Purchase) {
        this.purchase = purchase
    }

    /**
     * [code] is the stored form, so the values must never change.
     */
    enum class SubscriptionState(val code: Int) {
        Inactive(0),
        ActiveTrial(1),
        ActivePaid(2),
        ExpiredTrial(3),
        ExpiredPaid(4);

        companion object {
            /**
             * An unknown code reads as [Inactive].
             */
            fun fromCode(code: Int): SubscriptionState = values().firstOrNull { it.code == code } ?: Inactive
        }
    }
}
