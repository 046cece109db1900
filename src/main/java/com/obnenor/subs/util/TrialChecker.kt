package com.obnenor.subs.util

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.data.parseOrderIdFromPurchase
import com.obnenor.subs.history.HistoryStorage

object TrialChecker {

    /**
     * A purchase is a trial while it is the subscription's first order (order number 1: the first
     * payment is number 2), no other purchase of that product is in the history (a trial is given
     * once), and the product offers a free trial, when its details are known.
     */
    fun isTrial(historyStorage: HistoryStorage, skuDetails: SkuDetails?, purchase: Purchase): Boolean {
        if (skuDetails != null && skuDetails.freeTrialPeriod.isEmpty()) return false
        if (parseOrderIdFromPurchase(purchase)?.number != 1) return false
        return (historyStorage.tokens(purchase.sku) - purchase.purchaseToken).isEmpty()
    }
}
