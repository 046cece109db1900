/*
 * Runs one long scenario against the SDK's shared instance, waiting on each step with waitFor.
 * States are collected from the status observable, and WorkManager jobs tagged subs_check show
 * whether a later check is scheduled. AppsFlyer events are counted from just before the purchase,
 * so only those the purchase causes are compared.
 */
package com.obnenor.subs

import android.app.Activity
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AppsFlyerLib
import com.obnenor.subs.data.PurchaseResult
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState
import com.obnenor.subs.manager.SubscriptionsSdk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The subscription job through the SDK as App starts it: status check on activation, the offer,
 * an unpaid purchase, then a purchase that only this test adds to the billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsSdkTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun checksOffersAndTracksTheSubscription() {
        BillingClient.clearTestPurchases()
        val subscriptions = SubscriptionsSdk.getSubscriptions()
        val states = mutableListOf<SubscriptionState>()
        // Subscribed before the activity starts, so the states from the check on activation are
        // all recorded.
        subscriptions.observeSubscriptionStatus().subscribe { states += it.state }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        waitFor { states.size >= 2 }
        assertEquals(SubscriptionState.Inactive, states.last())
        // While the status is inactive, no subs_check work may stay enqueued.
        waitFor { checkWork().none { it.state == WorkInfo.State.ENQUEUED } }

        var offer: List<SkuDetails>? = null
        SubscriptionsSdk.querySkuDetails(listOf(PRODUCT), false) { offer = it }
        waitFor { offer != null }
        // The single product's price as the billing client returns it for this product id.
        assertEquals("$19.99", offer!!.single().price)

        val results = mutableListOf<PurchaseResult>()
        subscriptions.purchaseResults.subscribe { results += it }
        subscriptions.launchPurchase(activity, PRODUCT)
        waitFor { results.isNotEmpty() }
        // No test purchase exists yet, so the launch ends as USER_CANCELED and the status stays
        // inactive.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, results.single().responseCode)
        assertEquals(SubscriptionState.Inactive, subscriptions.subscriptionStatus.state)

        val events = AppsFlyerLib.getInstance().trackedEvents.size
        // The purchase is added only after that cancel; the forced check reads this first order as
        // a trial and enqueues a subs_check job.
        BillingClient.addTestPurchase(purchase("GPA.1234-5678-9012-34567"))
        check(subscriptions, forced = true)
        assertEquals(SubscriptionState.ActiveTrial, subscriptions.subscriptionStatus.state)
        waitFor { checkWork().any { it.state == WorkInfo.State.ENQUEUED } }

        // An unforced check while the trial purchase is still present; then the order is replaced
        // by its ..0 renewal, and two unforced checks must end at ActivePaid.
        check(subscriptions, forced = false)
        BillingClient.clearTestPurchases()
        BillingClient.addTestPurchase(purchase("GPA.1234-5678-9012-34567..0"))
        check(subscriptions, forced = false)
        check(subscriptions, forced = false)
        assertEquals(SubscriptionState.ActivePaid, subscriptions.subscriptionStatus.state)
        // Each event is tracked once, in this order, although the renewal was checked twice.
        assertEquals(
            listOf("Start Trial", "First Payment", "af_purchase"),
            AppsFlyerLib.getInstance().trackedEvents.drop(events)
        )
    }

    private fun check(subscriptions: com.obnenor.subs.manager.SubscriptionManager, forced: Boolean) {
        var done = false
        subscriptions.checkStatus(forced) { done = true }
        waitFor { done }
    }

    /**
     * get() blocks on WorkManager's future for the list of work under the tag.
     */
    private fun checkWork(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag("subs_check").get()

    private fun purchase(orderId: String) = Purchase(
        JSONObject()
            .put("orderId", orderId)
            .put("packageName", app.packageName)
            .put("productId", PRODUCT)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("purchaseToken", "token-1")
            .toString(),
        "signature"
    )

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails the test instead of looping forever when the condition stays false past 10
            // seconds.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private companion object {
        const val PRODUCT = "subscription_annual"
    }
}
