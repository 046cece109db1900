package com.obnenor.subs.history

import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.billing2.HistoryTask

/**
 * Loads the subscription purchase history into [historyStorage], one load at a time.
 */
class HistoryLoader(
    private val billingClientConnector: BillingConnector,
    private val historyStorage: HistoryStorage
) {

    private var task: HistoryTask? = null

    fun start() {
        if (task == null) reload()
    }

    fun reload() {
        stop()
        val newTask = HistoryTask(billingClientConnector, historyStorage)
        task = newTask
        newTask.start { if (task === newTask) task = null }
    }

    /**
     * Cancels the running load; it ends without saving.
     */
    fun stop() {
        task?.cancel()
        task = null
    }
}
