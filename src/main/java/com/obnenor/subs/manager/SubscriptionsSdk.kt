/*
 * Provides a single entry point that builds the subscription and purchase managers around one
 * shared billing connector, config and prefs, then ties billing work to app activity. initialize
 * must run first, on the main thread. Until it does, the lateinit fields are unset, and other
 * calls throw when they reach them. An AppStateTracker stream feeds active and inactive flags to
 * SubsActiveConsumer. When the app is active, the consumer refreshes subscriptions and purchases;
 * when it is inactive, it stops history loading.
 */
package com.obnenor.subs.manager

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.MainThread
import com.android.billingclient.api.SkuDetails
import com.obnenor.core.lifecycle.AppStateTracker
import com.obnenor.subs.analytics.AppsFlyerTracker
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.billing2.SkuDetailsTask
import com.obnenor.subs.data.SubscriptionPrefs
import com.obnenor.subs.util.TaskRunner
import io.reactivex.functions.Consumer

object SubscriptionsSdk {

    private var application: Application? = null

    private lateinit var subscriptions: SubscriptionManager

    private lateinit var inApps: PurchaseManager

    private lateinit var config: SubsConfig

    private lateinit var mainPrefs: SubscriptionPrefs

    private lateinit var analyticsManager: com.obnenor.subs.analytics.SubscriptionManager

    private lateinit var billingClientConnector: BillingConnector

    @SuppressLint("CheckResult")
    @MainThread
    fun initialize(application: Application, initializer: SubsConfig.() -> Unit) {
        // Later calls return early once an application is stored, so the first config wins and the
        // listeners are registered only once.
        if (this.application != null) return
        this.application = application

        // The initializer runs on a fresh config before any manager is built, so all of them see
        // its settings.
        val config = SubsConfig().also(initializer)
        this.config = config

        analyticsManager = com.obnenor.subs.analytics.SubscriptionManager(application, config)
        analyticsManager.configurePurchases()

        mainPrefs = SubscriptionPrefs(application)
        billingClientConnector = BillingConnector(application)

        subscriptions = SubscriptionManager(
            application,
            config,
            mainPrefs,
            analyticsManager,
            billingClientConnector
        )
        subscriptions.initialize()

        inApps = PurchaseManager(
            application,
            config,
            mainPrefs,
            analyticsManager,
            billingClientConnector
        )
        inApps.registerPurchaseListener()

        AppStateTracker.start(application)
        // Subscribing after both managers exist means the consumer never reaches unset fields; the
        // returned disposable is dropped, which is why CheckResult is suppressed.
        AppStateTracker.observeActive().subscribe(SubsActiveConsumer)
    }

    fun querySkuDetails(
        productIds: List<String>,
        forceRefresh: Boolean,
        callback: (List<SkuDetails>?) -> Unit
    ) {
        // The lookup runs through TaskRunner, and the result, which may be null, goes straight to
        // the caller's callback.
        TaskRunner.run {
            SkuDetailsTask(
                billingClientConnector
            ).queryDetails(
                productIds,
                forceRefresh,
                callback
            )
        }
    }

    fun getAnalytics(): AppsFlyerTracker = analyticsManager.appsFlyerTracker

    fun getSubscriptions(): SubscriptionManager = subscriptions

    /**
     * Refreshes subscription state and then re-queries purchase history through the purchase
     * manager.
     */
    private fun activateBilling() {
        billingClientConnector.setShuttingDown(true)
        subscriptions.refresh()
        inApps.refreshPurchases()
    }

    private fun deactivateBilling() {
        billingClientConnector.setShuttingDown(false)
        subscriptions.stopHistoryLoading()
        inApps.reset()
    }

    // Switches billing work on and off as the app becomes active or inactive.
    private object SubsActiveConsumer : Consumer<Boolean> {
        override fun accept(isActive: Boolean) {
            if (isActive) {
                SubscriptionsSdk.activateBilling()
            } else {
                SubscriptionsSdk.deactivateBilling()
            }
        }
    }
}
