package com.obnenor.subs.billing

import android.app.Activity
import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.billing2.ConsumeTask
import com.obnenor.subs.billing2.execute
import com.obnenor.subs.util.BillingUtils
import java.lang.ref.WeakReference

/**
 * Purchase flow coordinator between [Activity] and BillingClient.
 * Starting a purchase requires a connection to [BillingClient].
 * The [PurchaseCoordinator] holds the connection just after a purchase request
 * until the purchase is done or [Activity] is destroyed.
 *
 * @param billingClientConnector billing connector
 */
class PurchaseCoordinator(
    private val billingClientConnector: BillingConnector
): BillingConnector.ConnectorListener, BillingConnector.PurchaseResultListener {

    private var callback: ((PurchaseFlowResult) -> Unit)? = null

    /**
     * ID of a product what you are going to purchase.
     */
    private var productId: String? = null

    private var activityRef: WeakReference<Activity>? = null

    /**
     * Passed to BillingUtils.querySkuDetails. reset restores it to true.
     */
    private var idle = true

    /**
     * Requested product info.
     */
    private var skuDetails: SkuDetails? = null

    private var lastRequestTime = 0L

    /**
     * Start purchase
     *
     * @param activity Activity that initiates purchase.
     * Needs to draw dialogs on the screen. Can't be get from context!
     * @param productId Product to purchase
     * @param callback receives the purchase result
     */
    fun purchase(activity: Activity, productId: String, idle: Boolean, callback: (PurchaseFlowResult) -> Unit) {
        val time = SystemClock.elapsedRealtime()
        // A request made within 5 s of a pending one is ignored and its callback is never called.
        // For example, requests at 1000 ms and 4000 ms keep only the first. Once reset clears
        // productId, a new request goes through at once.
        if(this.productId != null && time - lastRequestTime < 5_000L) {
            return
        }
        lastRequestTime = time
        this.productId = productId
        this.idle = idle
        this.callback = callback
        activityRef = WeakReference(activity)
        // Registering keeps the client connected until reset, and leads to onConnected.
        billingClientConnector.addStateListener(this)
    }

    /**
     * Removing the state listener may schedule the connector's idle close. The purchase listener
     * is cleared so that later updates go to the broadcast list.
     */
    private fun reset() {
        billingClientConnector.removeStateListener(this)
        billingClientConnector.setPurchaseListener(null)
        productId = null
        activityRef = null
        callback = null
        skuDetails = null
        idle = true
    }

    // Connector callbacks

    override fun onConnected(billingClient: BillingClient) {
        // A destroyed or collected activity cannot show the billing dialog, so the request ends as
        // DEVELOPER_ERROR.
        if (isActivityGone()) {
            finishWithCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR, true)
            reset()
            return
        }

        //query product details and launch the purchase
        BillingUtils.querySkuDetails(billingClient, productId!!, idle) { billingResult, skuDetailsList ->
            //activity can be destroyed while some callbacks are running
            val actualActivity = activityRef?.get()
            if(actualActivity == null || isActivityGone(actualActivity)) {
                finishWithCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR, true)
                reset()
            } else {
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList?.isNotEmpty() == true) {
                    this.skuDetails = skuDetailsList.first()
                    // Set before the flow is launched, so the result of this flow reaches
                    // onPurchaseResult.
                    billingClientConnector.setPurchaseListener(this)
                    BillingUtils.launchPurchaseFlow(billingClient, actualActivity, skuDetailsList.first())
                    // The activity reference is not used after launch, so it is dropped.
                    activityRef = null
                } else {
                    finishWithResult(billingResult, true)
                    reset()
                }
            }
        }
    }

    override fun onSetupFailed(responseCode: Int) {
        finishWithCode(responseCode, true)
        reset()
    }

    override fun onDisconnected() {
        // A lost connection ends the pending request as DEVELOPER_ERROR.
        finishWithCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR, true)
        reset()
    }


    // Purchase callbacks

    override fun handlesPurchase(code: Int, purchases: List<Purchase>?): Boolean {
        // Claims a result only while a request is pending. It takes any failure code, or an OK
        // that contains the requested SKU. Other OK updates go to the general listeners.
        return if(productId != null) {
            when(code) {
                BillingClient.BillingResponseCode.OK -> {
                    if (purchases?.isNotEmpty() == true) {
                        purchases.any { it.sku == productId }
                    } else {
                        false
                    }
                }
                else -> true //purchase failed
            }
        } else {
            false //not listening
        }
    }

    override fun onPurchaseResult(result: BillingResult, purchases: List<Purchase>?) {
        if(BillingUtils.isSuccessful(result) && purchases?.isNotEmpty() == true) {

            // Only the first purchase is reported, and its token is the one consumed.
            notifyPurchase(result, purchases.first())

            val token = purchases.first().purchaseToken

            ConsumeTask(billingClientConnector, token).execute()
        } else {
            finishWithResult(result, false)
        }
        // reset runs on every path, which releases this coordinator's hold on the connection.
        reset()
    }

    // Helpers

    /**
     * Notify about result.
     */
    private fun finishWithResult(billingResult: BillingResult, invisibleError: Boolean) {
        // The callback is cleared after it is invoked, so each request reports at most once.
        callback?.invoke(PurchaseFlowResult(billingResult, invisibleError))
        callback = null
    }

    /**
     * Notify about successful purchase.
     */
    private fun notifyPurchase(billingResult: BillingResult, purchase: Purchase) {
        callback?.invoke(PurchaseFlowResult(billingResult, false, skuDetails, purchase))
        callback = null
    }

    private fun finishWithCode(@BillingClient.BillingResponseCode code: Int, invisibleError: Boolean) {
        val result = BillingResult.newBuilder().setResponseCode(code).build()
        finishWithResult(result, invisibleError)
    }

    private fun isActivityGone(activity: Activity? = null): Boolean {
        // With no argument, the stored activity reference is checked.
        val actualActivity = activity ?: activityRef?.get()
        return actualActivity == null || actualActivity.isDestroyed
    }

}
