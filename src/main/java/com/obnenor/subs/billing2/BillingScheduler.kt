/*
 * Shares one RxJava scheduler backed by a single-thread executor, so work scheduled on it runs one
 * task at a time.
 */
package com.obnenor.subs.billing2

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object BillingScheduler {
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
}
