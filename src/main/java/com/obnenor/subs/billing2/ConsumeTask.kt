/*
 * Consumes one in-app purchase by its token over the shared billing connection. A failed consume
 * is retried, up to three attempts in all, and true or false goes to the start callback, which
 * also releases the connection.
 */
package com.obnenor.subs.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.util.BillingUtils
import timber.log.Timber

class ConsumeTask(
    billingClientConnector: BillingConnector,
    private val purchaseToken: String
): BillingOperation<Boolean>(billingClientConnector) {
    override fun execute(client: BillingClient) {
        consume(client, 1)
    }

    override fun start(callback: (Boolean) -> Unit) {
        super.start(callback)
    }

    /**
     * Up to 3 attempts in total. Only the last attempt's outcome is delivered.
     */
    private fun consume(client: BillingClient, attemptNumber: Int) {
        Timber.e("consume")
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client.consumeAsync(params) { billingResult, _ ->
            val success = BillingUtils.isResponseOk(billingResult)
            // Example: attempt 1 fails, so attempts 2 and 3 run; if attempt 3 also fails, false is
            // delivered.
            if (!success && attemptNumber < 3) {
                consume(client, attemptNumber + 1)
            } else {
                deliver(success)
            }
        }
    }
}

/**
 * Starts the consumption without waiting for its outcome.
 */
fun ConsumeTask.execute() = start()
