/*
 * Checks the subscription rules one at a time: order id parsing, purchase verification against the
 * store URL, trial detection from purchase history, the stored status format, and how
 * SubscriptionCheck settles a stored state. Purchases and product details are built from JSON in
 * the test, and the billing client's test purchases are cleared before each test, so a check only
 * sees what that test adds. Prefs and history are shared within a test by all the objects it
 * builds.
 */
package com.obnenor.subs

import android.app.Application
import android.content.Context
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.analytics.SubscriptionManager
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.billing2.SubscriptionCheck
import com.obnenor.subs.data.SubscriptionPrefs
import com.obnenor.subs.data.SubscriptionStatus
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState
import com.obnenor.subs.data.parseOrderId
import com.obnenor.subs.debug.DebugLogger
import com.obnenor.subs.history.HistoryStorage
import com.obnenor.subs.manager.SubsConfig
import com.obnenor.subs.util.PurchaseVerifier
import com.obnenor.subs.util.TrialChecker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * verify gets this URL below; it accepts only the purchase of this app's package and refuses
     * any purchase when the URL is empty.
     */
    private val config = SubsConfig().apply { setSourceUrl("market://details?id=${app.packageName}") }
    private val prefs = SubscriptionPrefs(app)
    private val history = HistoryStorage(app)

    /**
     * Clears what BillingClient.addTestPurchase added, so no purchase carries over between tests.
     */
    @Before
    fun noPurchases() = BillingClient.clearTestPurchases()

    @Test
    fun orderIdsGiveBaseAndOrderNumber() {
        assertEquals(1, parseOrderId("GPA.1")!!.number)
        // The suffix 2 gives order number 4, so the number is not the suffix as written; a
        // non-numeric suffix or an empty id gives null.
        val renewal = parseOrderId("GPA.1..2")!!
        assertEquals("GPA.1", renewal.base)
        assertEquals(4, renewal.number)
        assertNull(parseOrderId("GPA.1..x"))
        assertNull(parseOrderId(""))
    }

    @Test
    fun verifierRefusesWhatTheStoreWouldNotSell() {
        // Only the first case passes: a purchase for another package, the bare order id 1234, or
        // an empty source URL is refused.
        assertTrue(PurchaseVerifier.verify(purchase(ORDER), config.getSourceUrl()))
        assertFalse(PurchaseVerifier.verify(purchase(ORDER, packageName = "other.app"), config.getSourceUrl()))
        assertFalse(PurchaseVerifier.verify(purchase("1234"), config.getSourceUrl()))
        assertFalse(PurchaseVerifier.verify(purchase(ORDER), ""))
    }

    @Test
    fun trialIsTheFirstOrderOfATrialProductOnlyOnce() {
        // P3D is an ISO 8601 period, three days, as the store gives freeTrialPeriod; an empty
        // period means no trial.
        val withTrial = details("P3D")
        assertTrue(TrialChecker.isTrial(history, withTrial, purchase(ORDER)))
        assertFalse(TrialChecker.isTrial(history, details(""), purchase(ORDER)))
        // A ..0 renewal is not the first order, so no trial; once history stores a token for the
        // product, even the first order is no trial.
        assertFalse(TrialChecker.isTrial(history, withTrial, purchase("$ORDER..0")))
        history.save(PRODUCT, "earlier-token")
        assertFalse(TrialChecker.isTrial(history, withTrial, purchase(ORDER)))
    }

    @Test
    fun storedStatusReadsBothOldFormatsAndWritesTheCode() {
        // The raw preferences file SubscriptionPrefs reads, written by hand here to hold the older
        // forms.
        val raw = app.getSharedPreferences("okjn32jibhu4vgcffx", Context.MODE_PRIVATE)
        // j1 true reads as ActiveTrial and false as Inactive; a write then stores the state's code
        // under j2, and reading that gives the state back.
        raw.edit().putString("k1", """{"j1":true}""").commit()
        assertEquals(SubscriptionState.ActiveTrial, prefs.subscriptionStatus.get().state)
        raw.edit().putString("k1", """{"j1":false}""").commit()
        assertEquals(SubscriptionState.Inactive, prefs.subscriptionStatus.get().state)
        prefs.subscriptionStatus.set(SubscriptionStatus(SubscriptionState.ExpiredPaid))
        assertEquals(SubscriptionState.ExpiredPaid.code, JSONObject(raw.getString("k1", "")!!).getInt("j2"))
        assertEquals(SubscriptionState.ExpiredPaid, prefs.subscriptionStatus.get().state)
    }

    @Test
    fun activeStatesExpireWhenThePurchaseIsGone() {
        // With no purchase, Inactive stays, ActiveTrial becomes ExpiredTrial and ActivePaid
        // becomes ExpiredPaid; a purchase for another package counts as none.
        assertEquals(SubscriptionState.Inactive, check(SubscriptionState.Inactive).subscription!!.state)
        assertEquals(SubscriptionState.ExpiredTrial, check(SubscriptionState.ActiveTrial).subscription!!.state)
        assertEquals(SubscriptionState.ExpiredPaid, check(SubscriptionState.ActivePaid).subscription!!.state)
        BillingClient.addTestPurchase(purchase(ORDER, packageName = "other.app"))
        assertEquals(SubscriptionState.ExpiredPaid, check(SubscriptionState.ActivePaid).subscription!!.state)
    }

    @Test
    fun unavailableBillingExpiresTheStoredStatusAsHandled() {
        prefs.subscriptionStatus.set(SubscriptionStatus(SubscriptionState.ActiveTrial))
        var result: SubscriptionCheck.CheckResult? = null
        val connector = BillingConnector(app)
        newCheck(connector).load(false, null) { result = it }
        // Calls the connector's setup callback by hand with BILLING_UNAVAILABLE, after load has
        // started waiting on it.
        connector.onBillingSetupFinished(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build()
        )
        assertEquals(SubscriptionState.ExpiredTrial, result!!.subscription!!.state)
        // The stored trial still expires, and the result is marked handled.
        assertTrue(result!!.handled)
    }

    private fun check(stored: SubscriptionState): SubscriptionCheck.CheckResult {
        prefs.subscriptionStatus.set(SubscriptionStatus(stored))
        var result: SubscriptionCheck.CheckResult? = null
        newCheck().load(false, null) { result = it }
        // Polls for up to 10 seconds, idling the main looper between sleeps, since the result may
        // arrive from another thread.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(result!!.isSuccess)
        return result!!
    }

    /**
     * Each call builds a new SubscriptionCheck over the same prefs, history and config, so a
     * stored state set before it is what it reads.
     */
    private fun newCheck(connector: BillingConnector = BillingConnector(app)) = SubscriptionCheck(
        app, connector, history, prefs, config,
        DebugLogger.create(false, app), SubscriptionManager(app, config)
    )

    private fun details(trialPeriod: String) =
        SkuDetails(JSONObject().put("productId", PRODUCT).put("freeTrialPeriod", trialPeriod).toString())

    /**
     * Token and signature are fixed; between cases only the order id and the package change.
     */
    private fun purchase(orderId: String, packageName: String = app.packageName) = Purchase(
        JSONObject()
            .put("orderId", orderId)
            .put("packageName", packageName)
            .put("productId", PRODUCT)
            .put("purchaseState", 0)
            .put("purchaseToken", "token-1")
            .toString(),
        "signature"
    )

    private companion object {
        const val PRODUCT = "subscription_annual"
        const val ORDER = "GPA.1234-5678-9012-34567"
    }
}
