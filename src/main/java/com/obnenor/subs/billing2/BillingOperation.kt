package com.obnenor.subs.billing2

import com.android.billingclient.api.BillingClient
import com.obnenor.subs.billing.BillingConnector

/**
 * One billing request: [start] holds the connection, [execute] runs once the client is connected,
 * and [deliver] hands the result to the callback and releases the connection.
 */
abstract class BillingOperation<T>(
    protected val connector: BillingConnector
) : BillingConnector.ConnectorListener {

    private var callback: ((T) -> Unit)? = null

    private var cancelled = false

    open fun start(callback: (T) -> Unit = {}) {
        this.callback = callback
        connector.addStateListener(this)
    }

    abstract fun execute(client: BillingClient)

    /**
     * Called when the connection cannot be set up. By default the operation ends without a
     * result.
     */
    open fun onResponseCode(responseCode: Int) {
        finish()
    }

    fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean = cancelled

    /**
     * Hands [result] to the callback, at most once.
     */
    protected fun dispatch(result: T) {
        val callback = this.callback ?: return
        this.callback = null
        callback(result)
    }

    /**
     * Releases the connection; a result not yet dispatched is dropped.
     */
    protected fun finish() {
        callback = null
        connector.removeStateListener(this)
    }

    protected fun deliver(result: T) {
        dispatch(result)
        finish()
    }

    override fun onConnected(billingClient: BillingClient) {
        execute(billingClient)
    }

    override fun onDisconnected() {
        cancelled = true
    }

    override fun onSetupFailed(responseCode: Int) {
        onResponseCode(responseCode)
    }
}
