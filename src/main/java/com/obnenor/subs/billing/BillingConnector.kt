/*
 * Shares one Play Billing client among ConnectorListener users. Adding the first listener builds
 * and connects a client, and later listeners get onConnected at once if setup has finished.
 * Removing the last listener schedules a close two seconds later, unless a new listener arrives or
 * shutdown is flagged first. Purchase updates go to the single PurchaseResultListener when it
 * claims them, and otherwise to every PurchasesUpdatedListener. A disconnection or failed setup
 * notifies the listeners and then drops the client and all listeners, so the next addStateListener
 * opens a new connection.
 */
package com.obnenor.subs.billing

import android.content.Context
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import timber.log.Timber
import java.util.LinkedList

@Suppress("LintMissingPermission")
class BillingConnector(private val context: Context) : BillingClientStateListener,
    PurchasesUpdatedListener {

    interface ConnectorListener {
        fun onConnected(billingClient: BillingClient)
        fun onDisconnected()
        fun onSetupFailed(responseCode: Int)
    }

    interface PurchaseResultListener {
        /**
         * Check if [resultCode] is satisfies and caller is ready to handle purchase result.
         * @param resultCode [BillingClient.BillingResponseCode]
         * @param purchases purchases received
         * @return `true` if [purchases] can be handled, `false` otherwise
         */
        fun handlesPurchase(@BillingClient.BillingResponseCode resultCode: Int, purchases: List<Purchase>?): Boolean
        /**
         * Callback for [BillingClient.launchBillingFlow] results.
         */
        fun onPurchaseResult(result: BillingResult, purchases: List<Purchase>?)
    }

    /**
     * Null when no connection exists; set while connecting or connected.
     */
    private var billingClient: BillingClient? = null

    /**
     * True from startConnection until setup finishes or the client is released.
     */
    private var connecting: Boolean = false

    private var stateListeners = LinkedList<ConnectorListener>()

    private val purchaseUpdateListeners = LinkedList<PurchasesUpdatedListener>()

    private var purchaseListener: PurchaseResultListener? = null

    /**
     * Set through setShuttingDown; while it is true, no close is scheduled and a pending close
     * does nothing.
     */
    private var closing = false

    /**
     * Binds to the looper of the thread that creates the connector, and the delayed close runs
     * there.
     */
    private val handler = Handler()

    // Disconnection handling

    private fun cancelPendingClose() {
        // Clears every callback on this handler, and the only callback ever posted is the delayed
        // close.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * @return `true` if destroy has scheduled.
     */
    private fun scheduleCloseIfIdle(): Boolean {
        if (!closing && stateListeners.isEmpty()) {
            scheduleDelayedClose()
            return true
        }
        return false
    }

    private fun scheduleDelayedClose() {
        Timber.d("Destroy of BillingClient is scheduled")
        // The check runs again when the 2000 ms delay ends, because shutdown may have been flagged
        // in the meantime.
        handler.postDelayed({
            if (isConnectedAndIdle()) {
                releaseClient()
            }
        }, 2000L)
    }

    private fun isConnectedAndIdle(): Boolean =
        !closing && billingClient != null && stateListeners.isEmpty()

    // connection handling

    private fun startConnection() {
        connecting = true
        // This connector is set as the purchase-updates listener of every client it builds.
        val billingClient =
            BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        this.billingClient = billingClient
        billingClient.startConnection(this)
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("BillingClient connection is interrupted")
        // Listeners hear onDisconnected before releaseClient clears them, so none stay registered
        // afterwards.
        stateListeners.forEach(ConnectorListener::onDisconnected)
        releaseClient()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        connecting = false
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("BillingClient is connected")
            // If the client was released before setup finished, the result is dropped.
            val client = billingClient ?: return
            stateListeners.forEach { it.onConnected(client) }
        } else {
            Timber.d("BillingClient connection is failed: ${result.responseCode}")
            stateListeners.forEach { it.onSetupFailed(result.responseCode) }
            // After a failed setup the client and every listener are dropped, so a later
            // addStateListener retries from scratch.
            releaseClient()
        }
    }

    /**
     * Skip updates if [purchaseListener] is appropriate purchase result listener.
     * Otherwise, transfer results to [purchaseUpdateListeners].
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val listener = purchaseListener
        // If handlesPurchase returns false, the update falls through to the general listeners. For
        // example, PurchaseCoordinator returns false for an OK result whose purchases lack the
        // requested sku.
        if (listener == null || !listener.handlesPurchase(result.responseCode, purchases)) {
            purchaseUpdateListeners.forEach {
                it.onPurchasesUpdated(result, purchases)
            }
        } else {

            purchaseListener?.onPurchaseResult(result, purchases)
        }
    }

    fun setPurchaseListener(listener: PurchaseResultListener?) {
        purchaseListener = listener
    }

    fun removeStateListener(listener: ConnectorListener) {
        // A copy replaces the list instead of being edited in place. A forEach already running
        // over the old list is then not disturbed when a listener removes itself inside
        // onConnected.
        val list = LinkedList(stateListeners)
        list.removeAll { it == listener }
        stateListeners = list
        Timber.d("Disconnected user. Total: ${stateListeners.size}")
        // Removing the last listener starts the two-second close timer.
        scheduleCloseIfIdle()
    }

    fun addStateListener(listener: ConnectorListener) {
        // A new listener cancels any pending close so the client is kept.
        cancelPendingClose()
        stateListeners.add(listener)
        Timber.d("Connected user. Total: ${stateListeners.size}")
        val client = billingClient
        // While a connection is in progress, the new listener is told only when
        // onBillingSetupFinished runs.
        if (client == null) {
            startConnection()
        } else if (!connecting) {
            listener.onConnected(client)
        }
    }

    private fun releaseClient() {
        Timber.d("BillingClient is destroyed")
        cancelPendingClose()
        // Listeners are dropped here without a callback of their own; only the disconnect and
        // failed-setup paths notify them first.
        stateListeners.clear()
        billingClient?.endConnection()
        billingClient = null
        connecting = false
    }

    // observer

    fun setShuttingDown(shuttingDown: Boolean) {
        // Clearing the flag schedules a close if no listeners remain; otherwise it only logs how
        // many are still attached.
        closing = shuttingDown
        if (!shuttingDown && !scheduleCloseIfIdle()) {
            Timber.d("Can't destroy. Waiting connected users(${stateListeners.size})")
        }
    }

    /**
     * Purchase update listeners are never removed, and releaseClient keeps them.
     */
    fun addPurchaseUpdateListener(listener: PurchasesUpdatedListener) {
        purchaseUpdateListeners.add(listener)
    }

}
