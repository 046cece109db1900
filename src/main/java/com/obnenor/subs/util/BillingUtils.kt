/*
 * Wraps the billing client's subscription calls. Details queries go through an in-memory cache
 * keyed by SKU that only successful responses fill, and a blocking variant waits on a latch for
 * the async query. Purchase flow, purchase query and acknowledge calls pass straight to the
 * client. The cache is process-wide and nothing here empties it.
 */
package com.obnenor.subs.util

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Billing calls for subscriptions. Product details are kept once loaded; a query that is not
 * forced is answered from them when every product is known.
 */
object BillingUtils {

    /**
     * A concurrent map, as the blocking query runs off the main thread while query callbacks write
     * entries.
     */
    private val detailsCache = ConcurrentHashMap<String, SkuDetails>()

    fun isResponseOk(result: BillingResult): Boolean =
        result.responseCode == BillingClient.BillingResponseCode.OK

    fun isSuccessful(result: BillingResult): Boolean = isResponseOk(result)

    fun querySkuDetailsList(
        client: BillingClient,
        productIds: List<String>,
        forceRefresh: Boolean,
        callback: (BillingResult, List<SkuDetails>?) -> Unit
    ) {
        // Example: for ids [a, b] with only a cached there is one hit, and 1 ≠ 2, so the client is
        // queried for both. An empty id list gives 0 == 0 and an OK answer with an empty list,
        // with no query.
        val cached = productIds.mapNotNull { detailsCache[it] }
        if (!forceRefresh && cached.size == productIds.size) {
            // A cache hit is answered with an OK result, synchronously on the caller's thread.
            callback(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), cached)
            return
        }
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(productIds)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        // Only an OK response updates the cache; the callback gets the client's result and list
        // either way.
        client.querySkuDetailsAsync(params) { result, details ->
            if (isResponseOk(result)) details?.forEach { detailsCache[it.sku] = it }
            callback(result, details)
        }
    }

    fun querySkuDetails(
        client: BillingClient,
        productId: String,
        forceRefresh: Boolean,
        callback: (BillingResult, List<SkuDetails>?) -> Unit
    ) = querySkuDetailsList(client, listOf(productId), forceRefresh, callback)

    /**
     * Blocks until the details come; not for the main thread. Null if the query fails.
     */
    fun querySkuDetail(client: BillingClient, productId: String, forceRefresh: Boolean): SkuDetails? {
        val latch = CountDownLatch(1)
        var found: SkuDetails? = null
        querySkuDetails(client, productId, forceRefresh) { result, details ->
            if (isResponseOk(result)) found = details?.firstOrNull { it.sku == productId }
            latch.countDown()
        }
        // After 30 seconds without an answer the wait ends and null is returned, even if the
        // answer comes later.
        latch.await(30, TimeUnit.SECONDS)
        return found
    }

    fun launchPurchaseFlow(client: BillingClient, activity: Activity, skuDetails: SkuDetails): BillingResult =
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())

    fun queryPurchases(client: BillingClient): Purchase.PurchasesResult? =
        client.queryPurchases(BillingClient.SkuType.SUBS)

    fun acknowledgePurchase(client: BillingClient, purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.acknowledgePurchase(params) { result ->
            if (!isResponseOk(result)) Timber.w("Acknowledge failed: %d", result.responseCode)
        }
    }
}
