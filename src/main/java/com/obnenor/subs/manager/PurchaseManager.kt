/*
 * Re-reads purchase history whenever billing reports a purchase update or a refresh is requested,
 * and publishes any non-empty result. Each query runs through TaskRunner with a
 * PurchaseHistoryTask built from the shared billing connector, config and token cache. Its
 * callback pushes the list to purchaseSubject and asks the analytics manager to sync purchases.
 * Updates only trigger this after registerPurchaseListener has been called.
 */
package com.obnenor.subs.manager

import android.app.Application
import com.android.billingclient.api.Purchase
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.billing.PurchaseCoordinator
import com.obnenor.subs.billing2.PurchaseHistoryTask
import com.obnenor.subs.data.PurchaseResult
import com.obnenor.subs.data.PurchaseTokenCache
import com.obnenor.subs.data.SubscriptionPrefs
import com.obnenor.subs.util.TaskRunner
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class PurchaseManager internal constructor(
    private val application: Application,
    private val config: SubsConfig,
    mainPrefs: SubscriptionPrefs,
    private val analyticsManager: com.obnenor.subs.analytics.SubscriptionManager,
    private val billingClientConnector: BillingConnector
) {

    /**
     * Token cache built from the application and handed to every history task.
     */
    private val store = PurchaseTokenCache(application)

    private val subscriptionChanges: Subject<PurchaseResult> = PublishSubject.create()

    private val purchaseSubject: Subject<List<Purchase>> = PublishSubject.create()

    private val purchaseCoordinator by lazy { PurchaseCoordinator(billingClientConnector) }

    fun handlePurchases() {
        TaskRunner.run {
            PurchaseHistoryTask(
                billingClientConnector,
                config,
                store
            ).query {
                // A null or empty history is dropped, so neither subscribers nor analytics hear
                // about it; the check also makes the non-null assertion below hold.
                if (it.orEmpty().isNotEmpty()) {
                    purchaseSubject.onNext(it!!)
                    analyticsManager.syncPurchases()
                }
            }
        }
    }

    fun registerPurchaseListener() {
        // Both listener arguments are ignored, so any update triggers a full history query instead
        // of using the delivered purchases.
        billingClientConnector.addPurchaseUpdateListener { _, _ ->
            handlePurchases()
        }
    }

    fun reset() {

    }

    fun refreshPurchases() {
        handlePurchases()
    }

}
