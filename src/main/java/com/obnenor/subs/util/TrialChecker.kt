package com.obnenor.subs.util

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.history.HistoryStorage

object TrialChecker {

    /**
     * A purchase is a trial when its product offers a free trial and no other purchase of that
     * product is in the history: the trial is given once per product.
     */
    fun isTrial(historyStorage: HistoryStorage, skuDetails: SkuDetails?, purchase: Purchase): Boolean {
        if (skuDetails?.freeTrialPeriod.isNullOrEmpty()) return false
        return (historyStorage.tokens(purchase.sku) - purchase.purchaseToken).isEmpty()
    }
}
