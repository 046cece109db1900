package com.obnenor.subs.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnenor.subs.billing.PurchaseFlowResult

/**
 * Result of user purchase operation.
 *
 * @param responseCode response from Google
 * @param isInvisibleError whether the error is not meant to be shown to the user
 * @param purchase Google Play [Purchase] object
 * Represents user purchase.
 * WARNING: this object does not guarantee purchase was processed properly, and purchaseState is showing purchase result!
 * @param productId StoreItemID of just purchased product
 */
data class PurchaseResult(
    val responseCode: Int,
    val isInvisibleError: Boolean,
    val purchase: Purchase? = null,
    val productId: String? = null,
    val isTrial: Boolean = false
) {

    /**
     * Only BillingResponseCode.OK counts as success.
     */
    val isSuccess get() = responseCode == BillingClient.BillingResponseCode.OK

    companion object Factory {
        /**
         * Requires skuDetails to be non-null; the !! throws otherwise. Used only for flows that
         * ended with a PURCHASED purchase.
         */
        fun fromFlowResultWithTrial(
            purchaseFlowResult: PurchaseFlowResult,
            isTrial: Boolean
        ): PurchaseResult {
            return with(purchaseFlowResult) {
                PurchaseResult(
                    billingResult.responseCode,
                    isInvisibleError,
                    purchase,
                    skuDetails!!.sku,
                    isTrial
                )
            }
        }

        /**
         * A generic ERROR meant to be shown to the user, with no purchase or product attached.
         */
        fun createError(): PurchaseResult {
            return PurchaseResult(
                BillingClient.BillingResponseCode.ERROR,
                false
            )
        }

        /**
         * Keeps only the response code and visibility; purchase and productId stay null and
         * isTrial false.
         */
        fun fromFlowResult(purchaseFlowResult: PurchaseFlowResult): PurchaseResult {
            return with(purchaseFlowResult) {
                PurchaseResult(
                    billingResult.responseCode,
                    isInvisibleError
                )
            }
        }
    }

}
