/*
 * A WorkManager worker that asks the subscriptions SDK to refresh the status and always reports
 * success, so the work is not retried.
 */
package com.obnenor.subs.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.obnenor.subs.manager.SubscriptionsSdk

/**
 * The daily re-check of the subscription status.
 */
class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        SubscriptionsSdk.getSubscriptions().refreshStatus()
        return Result.success()
    }
}
