/*
 * Holds the outcome of a purchase flow: a billing result, optional SKU details and purchase, and
 * an error flag.
 */
package com.obnenor.subs.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

data class PurchaseFlowResult(
    val billingResult: BillingResult,
    val isInvisibleError: Boolean = false,
    val skuDetails: SkuDetails? = null,
    val purchase: Purchase? = null
) {

    /**
     * Success needs an OK response code and both SKU details and purchase; isInvisibleError is not
     * checked.
     */
    val isSuccessful get() = billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null && purchase != null

}
