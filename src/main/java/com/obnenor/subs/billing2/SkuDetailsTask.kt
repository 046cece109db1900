/*
 * Fetches SKU details for a list of product ids and dispatches them, or null on any non-OK
 * response, to the caller's callback before finishing. queryDetails stores the ids and refresh
 * flag in fields before starting, because execute reads them later once a client is available.
 */
package com.obnenor.subs.billing2

import androidx.annotation.MainThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.util.BillingUtils

class SkuDetailsTask(
    billingClientConnector: BillingConnector
) : BillingOperation<List<SkuDetails>?>(billingClientConnector) {

    private lateinit var productIds: List<String>
    /**
     * Overwritten by each queryDetails call before execute can read it.
     */
    private var forceRefresh = true

    @MainThread
    fun queryDetails(productIds: List<String>, forceRefresh: Boolean, callback: (List<SkuDetails>?) -> Unit) {
        this.productIds = productIds
        this.forceRefresh = forceRefresh
        super.start(callback)
    }

    override fun execute(client: BillingClient) {
        BillingUtils.querySkuDetailsList(client, productIds, forceRefresh) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                dispatch(details)
            } else {
                dispatch(null)
            }
            finish()
        }
    }
}
