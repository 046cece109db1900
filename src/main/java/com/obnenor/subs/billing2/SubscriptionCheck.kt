/*
 * Works out the current subscription status from the purchases the billing client reports and
 * keeps the stored tracking preferences and analytics events in step with it. load records its
 * inputs and starts the operation. execute then queries, verifies and acknowledges purchases and
 * updates preferences inside an RxJava Single on BillingScheduler's thread, and delivers a
 * CheckResult on the main thread. Without a verified purchased item, the stored state moves to its
 * expired form instead.
 */
package com.obnenor.subs.billing2

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.analytics.SubscriptionManager
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.data.SubscriptionPrefs
import com.obnenor.subs.data.SubscriptionStatus
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState
import com.obnenor.subs.data.parseOrderId
import com.obnenor.subs.data.parseOrderIdFromPurchase
import com.obnenor.subs.debug.DebugLogger
import com.obnenor.subs.history.HistoryStorage
import com.obnenor.subs.manager.SubsConfig
import com.obnenor.subs.util.BillingUtils
import com.obnenor.subs.util.PurchaseVerifier
import com.obnenor.subs.util.TrialChecker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

@SuppressLint("CheckResult")
class SubscriptionCheck internal constructor(
    context: Context,
    billingClientConnector: BillingConnector,
    private val historyStorage: HistoryStorage,
    private val mainPrefs: SubscriptionPrefs,
    private val config: SubsConfig,
    private val debugger: DebugLogger,
    private val analyticsManager: SubscriptionManager
) : BillingOperation<SubscriptionCheck.CheckResult>(billingClientConnector) {
    /**
     * Caller-supplied details; when null, syncPurchase queries details for the purchased SKU
     * itself.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * True when the caller forced a reload or supplied details; chooses how trial state is decided
     * and how tracking preferences are reset.
     */
    private var skuProvided = false

    @MainThread
    fun load(
        forceReload: Boolean,
        skuDetails: SkuDetails?,
        callback: (CheckResult) -> Unit
    ) {
        skuProvided = forceReload || skuDetails != null
        this.skuDetails = skuDetails

        System.currentTimeMillis()
        super.start(callback)
    }

    override fun execute(client: BillingClient) {
        checkSubscription(client)
    }

    /**
     * Handles BILLING_UNAVAILABLE here and passes every other code to the base class; a cancelled
     * operation reports nothing.
     */
    override fun onResponseCode(responseCode: Int) {
        if (isCancelled()) {
            return
        }

        when (responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                // Billing is unavailable: report the stored status as expired
                val oldStatus = mainPrefs.subscriptionStatus.get()
                // For example, a stored ActiveTrial becomes ExpiredTrial, and handled is set to
                // true.
                val status = SubscriptionStatus(nextStatus(oldStatus.state))
                val result = CheckResult(true, status)
                result.handled = true
                dispatch(result)
            }
            else -> super.onResponseCode(responseCode)
        }
    }

    private fun checkSubscription(client: BillingClient) {
        Single.fromCallable<Pair<CheckResult, Purchase?>> {
            val result = BillingUtils.queryPurchases(client)
            if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
                val oldStatus = mainPrefs.subscriptionStatus.get()
                val hasPurchase =
                    result.purchasesList?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                when (hasPurchase) {
                    null -> Pair(statusResult(oldStatus), null)
                    else -> {
                        debugger.logPurchase(hasPurchase)
                        // A purchase that fails verification against the configured source URL is
                        // treated as if there were no purchase.
                        if (!PurchaseVerifier.verify(hasPurchase, config.getSourceUrl())) {
                            Pair(statusResult(oldStatus), null)
                        } else {
                            if (!hasPurchase.isAcknowledged) {
                                BillingUtils.acknowledgePurchase(client, hasPurchase)
                            }

                            // Built before the trial order id is rewritten below, so without
                            // provided details the state reflects the previously stored trial
                            // order.
                            val statusResult = purchaseResult(hasPurchase)
                            try {
                                // With a forced reload or supplied details, tracking restarts and
                                // the trial order id comes from the trial check; otherwise
                                // tracking resets only when the purchase token differs from the
                                // last stored one.
                                if (skuProvided) {
                                    mainPrefs.trackedOrderId.set("")
                                    mainPrefs.isFirstPaymentTracked.set(false)

                                    if (isTrialPurchase(hasPurchase)) {
                                        mainPrefs.trialOrderId.set(hasPurchase.orderId)
                                        historyStorage.save(hasPurchase.sku, hasPurchase.purchaseToken)
                                    } else {
                                        mainPrefs.trialOrderId.set("")
                                    }
                                } else if (hasPurchase.purchaseToken != mainPrefs.lastPurchaseToken.get()) {
                                    mainPrefs.trackedOrderId.set("")
                                    mainPrefs.trialOrderId.set("")
                                    mainPrefs.isFirstPaymentTracked.set(false)
                                }
                                mainPrefs.lastPurchaseToken.set(hasPurchase.purchaseToken)
                                syncPurchase(hasPurchase, client)

                                statusResult.handled = false
                                // Only with a deep link can handled become true: when no trial
                                // order is recorded or its first payment is tracked; a recorded
                                // trial with no tracked payment stays false.
                                if (config.hasDeepLink()) {
                                    statusResult.handled = mainPrefs.trialOrderId.get().isEmpty() ||
                                                            mainPrefs.isFirstPaymentTracked.get()
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                            Pair(statusResult, hasPurchase)
                        }
                    }
                }
            } else null
        }
            .subscribeOn(BillingScheduler.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread; a purchase that the query reported as
                    // unacknowledged also gets a ConsumeTask through the same connector.
                    it.second?.let { purchase ->
                        if (!purchase.isAcknowledged) {
                            ConsumeTask(connector, purchase.purchaseToken).start()
                        }
                    }
                    deliver(it.first)
                },
                {
                    // Any error delivers an unsuccessful result; this includes the callable
                    // returning null after a failed or non-OK query, which RxJava 2 reports as an
                    // error.
                    deliver(CheckResult(false))
                }
            )
    }

    /**
     * Sends analytics for an order not yet tracked, then records it as tracked; exceptions are
     * logged and swallowed.
     */
    private fun syncPurchase(purchase: Purchase, client: BillingClient) {
        try {
            val orderId = parseOrderIdFromPurchase(purchase) ?: return
            val trackedId = parseOrderId(mainPrefs.trackedOrderId.get())
            if (trackedId?.full == orderId.full) {
                return
            }

            val current = isCurrentOrder(purchase)
            // Falls back to a query with refresh forced, made from the worker thread the Single
            // runs on.
            val skuDetails = this.skuDetails ?: BillingUtils.querySkuDetail(client, purchase.sku, true)

            if (current) {
                analyticsManager.onTrialStarted()
            } else {
                // When the last tracked order is the trial order, this order counts as the first
                // payment and is flagged as tracked.
                if (trackedId?.full == mainPrefs.trialOrderId.get()) {
                    analyticsManager.onFirstPayment()
                    mainPrefs.isFirstPaymentTracked.set(true)
                }
                if (skuDetails != null) {
                    // One payment per renewal since the last tracked order
                    val orderDelta = if (trackedId != null) orderId.number - trackedId.number else 1
                    repeat(orderDelta) {
                        analyticsManager.trackPurchase(skuDetails)
                    }
                }
            }
            mainPrefs.trackedOrderId.set(purchase.orderId)
        } catch(e: Exception) {
            Timber.e(e)
        }
    }

    private fun isTrialPurchase(purchase: Purchase): Boolean = TrialChecker.isTrial(historyStorage, skuDetails, purchase)

    private fun isCurrentOrder(purchase: Purchase): Boolean = mainPrefs.trialOrderId.get() == purchase.orderId

    private fun purchaseResult(purchase: Purchase): CheckResult {
        // With provided details the trial checker decides; otherwise the purchase counts as trial
        // only when its order id equals the stored trial order id.
        val state = if (skuProvided) isTrialPurchase(purchase) else isCurrentOrder(purchase)
        val result = CheckResult(
            true,
            SubscriptionStatus(
                when (state) {
                    true -> SubscriptionState.ActiveTrial
                    else -> SubscriptionState.ActivePaid
                }
            )
        )
        result.subscription?.applyPurchase(purchase)
        return result
    }

    private fun statusResult(old: SubscriptionStatus): CheckResult =
        CheckResult(true, SubscriptionStatus(nextStatus(old.state)))

    /**
     * Used when no usable purchase exists: active states turn into their expired forms, while
     * Inactive and expired states stay as they are.
     */
    private fun nextStatus(old: SubscriptionState) : SubscriptionState = when(old) {
        SubscriptionState.Inactive -> SubscriptionState.Inactive
        SubscriptionState.ActivePaid -> SubscriptionState.ExpiredPaid
        SubscriptionState.ActiveTrial -> SubscriptionState.ExpiredTrial
        SubscriptionState.ExpiredPaid -> SubscriptionState.ExpiredPaid
        SubscriptionState.ExpiredTrial -> SubscriptionState.ExpiredTrial
    }

    class CheckResult (
        val isSuccess: Boolean,
        val subscription: SubscriptionStatus? = null
    ) {
        /**
         * False by default; set true for unavailable billing and decided by the deep-link rule
         * after a verified purchase.
         */
        var handled: Boolean = false
    }
}
