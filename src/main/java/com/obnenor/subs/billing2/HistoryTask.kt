/*
 * Queries the subscription purchase history through the connected billing client, saves the
 * returned records when the response code is OK, and delivers whether that succeeded; once
 * cancelled, it calls finish without saving or delivering.
 */
package com.obnenor.subs.billing2

import com.android.billingclient.api.BillingClient
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.history.HistoryStorage

class HistoryTask(
    billingClientConnector: BillingConnector,
    private val historyStorage: HistoryStorage
): BillingOperation<Boolean>(billingClientConnector) {

    override fun execute(client: BillingClient) {
        client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { result, list ->
            if (isCancelled()) {
                finish()
                return@queryPurchaseHistoryAsync
            }

            val success = result.responseCode == BillingClient.BillingResponseCode.OK
            if (success) {
                historyStorage.save(list)
            }
            deliver(success)
        }
    }
}
