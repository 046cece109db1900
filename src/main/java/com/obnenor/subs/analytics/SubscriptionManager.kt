/*
 * Sets up RevenueCat purchases and the AppsFlyer tracker, and routes purchase events to Facebook
 * and AppsFlyer. syncPurchases() uses the shared Purchases instance that configurePurchases()
 * configures, and configurePurchases() also initializes AppsFlyer.
 */
package com.obnenor.subs.analytics

import android.annotation.SuppressLint
import android.app.Application
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.manager.SubsConfig
import com.revenuecat.purchases.Purchases

class SubscriptionManager(
    app: Application,
    private val config: SubsConfig
) {

    private val application = app

    private val facebookTracker = FacebookTracker(application)

    val appsFlyerTracker = AppsFlyerTracker(application, config)

    val firebaseTracker = FirebaseTracker(application)

    @SuppressLint("CheckResult")
    fun configurePurchases() {
        Purchases.configure(
            application,
            config.getDeepLinkUrl(),
            config.getDevKey(),
            true
        )

        // Debug logs are only ever switched on here, never off.
        if (config.isAnalyticsEnabled) {
            Purchases.debugLogsEnabled = true
        }

        appsFlyerTracker.initialize()
    }

    fun syncPurchases() {
        Purchases.getSharedInstance().syncPurchases()

    }

    fun onFirstPayment() {
        facebookTracker.logRegistration()

        // When the config has a deep link, first payments and purchases are not sent to AppsFlyer,
        // but Facebook still gets the registration event.
        if(!config.hasDeepLink()) {
            appsFlyerTracker.trackFirstPayment()
        }
    }

    fun onTrialStarted() {
        facebookTracker.logTrialStart()
        appsFlyerTracker.trackStartTrial()
    }

    fun trackPurchase(product: SkuDetails) {
        if(!config.hasDeepLink()) {
            appsFlyerTracker.trackPurchase(product)
        }
    }
}
