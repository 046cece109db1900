/*
 * Queries the owned in-app purchases once the billing connection is up. It keeps those that pass
 * PurchaseVerifier for the configured source URL and whose tokens are not cached, then delivers
 * that list, or null on a non-OK response, to the query callback.
 */
package com.obnenor.subs.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.data.PurchaseTokenCache
import com.obnenor.subs.manager.SubsConfig
import com.obnenor.subs.util.PurchaseVerifier

/**
 * Loads the owned one-time purchases that pass [PurchaseVerifier] and whose tokens are not in
 * [store]. A failed query gives null.
 */
internal class PurchaseHistoryTask(
    billingClientConnector: BillingConnector,
    private val config: SubsConfig,
    private val store: PurchaseTokenCache
) : BillingOperation<List<Purchase>?>(billingClientConnector) {

    fun query(callback: (List<Purchase>?) -> Unit) {
        start(callback)
    }

    override fun execute(client: BillingClient) {
        val result = client.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            deliver(null)
            return
        }
        // A null purchasesList stays null through the safe call, so the callback gets null here
        // too.
        deliver(result.purchasesList?.filter {
            PurchaseVerifier.verify(it, config.getSourceUrl()) && !store.isTokenCached(it.purchaseToken)
        })
    }
}
