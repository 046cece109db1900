/*
 * Coordinates subscription state: it keeps the current status in memory, saves it through
 * SubscriptionPrefs, broadcasts it to observers and publishes purchase outcomes on a separate
 * stream. initialize must run first, because it creates the logger, history storage and loader
 * that checkStatus and launchPurchase use, and it restores the saved status without writing it
 * back. Status is rechecked through SubscriptionCheck on demand, on each billing purchase update
 * and after a verified purchase. Each result decides whether a daily network-bound WorkManager
 * recheck is kept or cancelled.
 */
package com.obnenor.subs.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.obnenor.subs.analytics.SubscriptionManager as AnalyticsManager
import com.obnenor.subs.billing.BillingConnector
import com.obnenor.subs.billing.PurchaseCoordinator
import com.obnenor.subs.billing.PurchaseFlowResult
import com.obnenor.subs.billing2.SubscriptionCheck
import com.obnenor.subs.billing2.SubscriptionCheck.CheckResult
import com.obnenor.subs.data.PurchaseResult
import com.obnenor.subs.data.SubscriptionPrefs
import com.obnenor.subs.data.SubscriptionStatus
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState.ActivePaid
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState.ActiveTrial
import com.obnenor.subs.debug.DebugLogger
import com.obnenor.subs.history.HistoryLoader
import com.obnenor.subs.history.HistoryStorage
import com.obnenor.subs.util.CheckWorker
import com.obnenor.subs.util.PurchaseVerifier
import com.obnenor.subs.util.TrialChecker
import com.obnenor.subs.util.runOnMainThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber
import java.util.concurrent.TimeUnit

// one day in milliseconds
private const val CHECK_TIME = 86400000L
private const val WORK_TAG = "subs_check"
private const val WORK_NAME = "subs_check_name"

@SuppressLint("CheckResult,StaticFieldLeak")
class SubscriptionManager internal constructor(
    private val app: Application,
    private val config: SubsConfig,
    private val mainPrefs: SubscriptionPrefs,
    private val analyticsManager: AnalyticsManager,
    private val billingClientConnector: BillingConnector
) {
    /**
     * The BehaviorSubject replays the latest status to each new subscriber, while the
     * PublishSubject delivers purchase results only to subscribers present when they are emitted.
     */
    private val subscriptionStatusSubject: Subject<SubscriptionStatus> = BehaviorSubject.create<SubscriptionStatus>()
    private val purchaseResultSubject: Subject<PurchaseResult> = PublishSubject.create<PurchaseResult>()

    private val purchaseFlow by lazy { PurchaseCoordinator(billingClientConnector) }

    /**
     * Assigned only through setSubscriptionStatus, so reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subscriptionStatus: SubscriptionStatus
        private set
    private lateinit var historyStorage: HistoryStorage
    private lateinit var historyLoader: HistoryLoader
    lateinit var debugger: DebugLogger


    val purchaseResults: Observable<PurchaseResult> get() = purchaseResultSubject

    fun stopHistoryLoading() {
        historyLoader.stop()
    }

    fun refresh() {
        checkStatus()
        historyLoader.reload()
    }

    fun initialize() {
        debugger = DebugLogger.create(config.isDebugEnabled, app)
        historyStorage = HistoryStorage(app)
        historyLoader = HistoryLoader(billingClientConnector, historyStorage)
        historyLoader.start()

        // Any purchase update, whatever its result code or purchase list, triggers a status check
        // on the main thread.
        billingClientConnector.addPurchaseUpdateListener(PurchasesUpdatedListener { _, _ -> refreshStatus() })
        val savedSubStatus = mainPrefs.subscriptionStatus.get()
        // Passing false skips rewriting the value just read, and because subscriptionStatus is not
        // yet initialized, this first assignment never triggers an analytics sync.
        setSubscriptionStatus(savedSubStatus, false)
    }

    fun observeSubscriptionStatus(): Observable<SubscriptionStatus> {
        return subscriptionStatusSubject.observeOn(AndroidSchedulers.mainThread())
    }

    private fun setSubscriptionStatus(
        subscriptionStatus: SubscriptionStatus,
        saveToPrefs: Boolean = true
    ) {
        // Purchases are synced only on an inactive-to-active change, such as Inactive to
        // ActiveTrial; active-to-active changes skip the sync.
        if (this::subscriptionStatus.isInitialized) {
            if (!this.subscriptionStatus.isActive() && subscriptionStatus.isActive()) {
                analyticsManager.syncPurchases()
            }
        }
        if (saveToPrefs) {
            mainPrefs.subscriptionStatus.set(subscriptionStatus)
        }
        this.subscriptionStatus = subscriptionStatus
        subscriptionStatusSubject.onNext(subscriptionStatus)
    }

    fun refreshStatus() {
        runOnMainThread { checkStatus() }
    }

    @MainThread
    fun checkStatus(
        forceCheck: Boolean = false,
        purchasedSkuDetails: SkuDetails? = null,
        callback: ((CheckResult?) -> Unit)? = null
    ) {

        SubscriptionCheck(
            app,
            billingClientConnector,
            historyStorage,
            mainPrefs,
            config,
            debugger,
            analyticsManager
        ).load(forceCheck, purchasedSkuDetails) { checkResult ->
            if (checkResult?.isSuccess == true && checkResult.subscription != null) {
                val newStatus = checkResult.subscription!!
                // lastCheck is stamped only while debugging is enabled.
                if (debugger.isEnabled()) newStatus.lastCheck = System.currentTimeMillis()
                setSubscriptionStatus(newStatus)
            } else {
                // On a failed check or a missing subscription, the current status is saved and
                // emitted again unchanged, so observers still receive a value after each check.
                setSubscriptionStatus(subscriptionStatus)
            }
            // Scheduling runs after every check, successful or not, and before the caller's
            // callback.
            scheduleStatusCheck(checkResult)
            callback?.invoke(checkResult)
        }
    }

    /**
     * Schedules a daily periodic status recheck, or cancels it when no recheck is needed.
     */
    private fun scheduleStatusCheck(checkResult: CheckResult?) {
        // If WorkManager cannot be obtained, nothing is scheduled or cancelled.
        val workManager = try {
            WorkManager.getInstance(app)
        } catch (e: Exception) {
            Timber.w("WorkManager is not configured properly!")
            return
        }

        if (checkResult?.isSuccess == true) {
            val status = checkResult.subscription
            // A successful check that finds no active subscription, or one marked handled, needs
            // no further rechecks.
            if (status == null || !status.isActive() || checkResult.handled) {
                workManager.cancelAllWorkByTag(WORK_TAG)
                return
            }
        }
        //check failed or subscription is active - planning next check

        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // Repeats every 86400000 ms (24 hours) with a flex window of CHECK_TIME / 6 = 14400000 ms
        // (4 hours) at the end of each period.
        val checkWork = PeriodicWorkRequest.Builder(
            CheckWorker::class.java,
            CHECK_TIME,
            TimeUnit.MILLISECONDS,
            CHECK_TIME / 6,
            TimeUnit.MILLISECONDS
        )
            .setConstraints(constraints)
            .addTag(WORK_TAG)
            .build()

        // Because of KEEP, calling this after every check does not restart the 24-hour period of
        // an already queued recheck.
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            checkWork
        ) //do not replace work if it is already scheduled
    }

    fun launchPurchase(activity: Activity, productId: String) {
        runOnMainThread {
            purchaseFlow.purchase(activity, productId, true) { flowResult: PurchaseFlowResult ->
                if (!flowResult.isSuccessful) {
                    purchaseResultSubject.onNext(
                        PurchaseResult.fromFlowResult(flowResult)
                    )
                    return@purchase
                }
                if (flowResult.purchase?.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // A purchased item that fails verification against the configured source is
                    // reported as a generic ERROR, and the status is left unchanged.
                    if (!PurchaseVerifier.verify(
                            flowResult.purchase,
                            config.getSourceUrl()
                        )
                    ) {
                        purchaseResultSubject.onNext(
                            PurchaseResult.createError()
                        )
                        analyticsManager.firebaseTracker.logDebugEvent("hacked_subscription")
                        return@purchase
                    }
                    val isTrial =
                        TrialChecker.isTrial(historyStorage, flowResult.skuDetails, flowResult.purchase)
                    val status =
                        if (isTrial) ActiveTrial else ActivePaid
                    // The result is published and the status set optimistically, before a forced
                    // check with the purchased SKU details confirms it.
                    purchaseResultSubject.onNext(
                        PurchaseResult.fromFlowResultWithTrial(flowResult, isTrial)
                    )
                    setSubscriptionStatus(SubscriptionStatus(status))
                    checkStatus(true, flowResult.skuDetails)
                } else {
                    // Purchases not in the PURCHASED state, including a null purchase, are
                    // reported with code 6661 marked as invisible, and the status is left
                    // unchanged.
                    purchaseResultSubject.onNext(
                        PurchaseResult(6661,true)
                    )
                }
            }
        }
    }

}
