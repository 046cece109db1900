/*
 * Sets up the AppsFlyer SDK and sends subscription events to it. initialize() adds this tracker
 * and an optional listener from the config to a shared broadcaster, then sets up the SDK and MoPub
 * ad revenue recording. It starts tracking at once when GDPR consent is already given, or later
 * when consent turns true. The track methods send purchase, trial and first-payment events against
 * the application context. Conversion data that arrives through the broadcaster is passed on to
 * RevenueCat as attribution data.
 */
package com.obnenor.subs.analytics

import android.annotation.SuppressLint
import android.app.Application
import com.android.billingclient.api.SkuDetails
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.core.lifecycle.ActivityTracker
import com.obnenor.subs.analytics.listeners.ListenerBroadcaster
import com.obnenor.subs.analytics.listeners.TrackerBase
import com.obnenor.subs.manager.SubsConfig
import com.obnenor.subs.util.PriceUtils
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType
import com.revenuecat.purchases.Purchases
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class AppsFlyerTracker(
        private val app: Application,
        private val config: SubsConfig
)   : TrackerBase(), AppsFlyerConversionListener{

    /**
     * Passes each SDK conversion callback to this tracker and to any listener from the config, in
     * the order they were added.
     */
    private val listenerBroadcaster = ListenerBroadcaster()

    private val gdprManager by lazy { GdprManager(app) }

    @SuppressLint("CheckResult")
    fun initialize(){
        // This tracker is added first, so it sees conversion data before the config's listener
        // does.
        listenerBroadcaster.addListener(this)
        config.getConversionListener()?.let(listenerBroadcaster::addListener)

        val init = AppsFlyerLib.getInstance()
                .init(config.getCampaign(), listenerBroadcaster, app)

        // Debug logging is on when either analytics or debug mode is enabled in the config.
        init.setDebugLog(config.isAnalyticsEnabled || config.isDebugEnabled)
        // When the config supplies a dev key, that value is set as the customer user id.
        config.getDevKey()?.let {
            init.setCustomerUserId(it)
        }

        AppsFlyerAdRevenue.initialize(
                AppsFlyerAdRevenue.Builder(app)
                        .apply {
                            addNetworks(
                                    AppsFlyerAdRevenueWrapperType.MOPUB
                            )
                        }
                        .build()
        )

        AppsFlyerAdRevenue.moPubWrapper().recordImpressionData()

        // Without stored consent, tracking waits for the first true value from the consent status
        // stream; take(1) ends the subscription after that, so tracking is started only once.
        if (gdprManager.isConsentGiven()) {
            AppsFlyerLib.getInstance().startTracking(app)
        } else {
            // The callback runs on the main thread and prefers the resumed activity, falling back
            // to the application when no activity is resumed.
            gdprManager.status
                    .filter(ConsentPredicate.instance)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { _ ->
                        val activity = ActivityTracker.resumedActivity()
                        AppsFlyerLib.getInstance().startTracking(activity ?: app)

                        if (activity == null){
                            Timber.e("Resumed activity is null. Application context has passed to AppsFlyerLib.")
                        }
                    })
        }
    }

    fun trackPurchase(product: SkuDetails) {
        val eventValues: MutableMap<String, Any> = HashMap()
        // Revenue comes from PriceUtils, and the map uses AppsFlyer's af_ keys for revenue,
        // currency and content id.
        val revenue = PriceUtils.getPrice(product)
        val currency = product.priceCurrencyCode
        eventValues["af_revenue"] = revenue
        eventValues["af_currency"] = currency
        eventValues["af_content_id"] = product.sku
        AppsFlyerLib.getInstance()
                .trackEvent(app, AFInAppEventType.PURCHASE, eventValues)
    }

    fun trackStartTrial() {
        // Trial and first-payment events are sent with no parameters.
        val eventValues = emptyMap<String, Any>()
        AppsFlyerLib.getInstance()
                .trackEvent(app, "Start Trial", eventValues)
    }

    fun trackFirstPayment() {
        val eventValues = emptyMap<String, Any>()
        AppsFlyerLib.getInstance()
                .trackEvent(app, "First Payment", eventValues)
    }

    fun updateUninstallToken(token: String?) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(app, token)
    }

    /**
     * Null conversion data is ignored; otherwise the map goes to RevenueCat together with the
     * AppsFlyer device id.
     */
    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        conversionData?.let { data ->
            Purchases.addAttributionData(
                    data,
                    Purchases.AttributionNetwork.APPSFLYER,
                    AppsFlyerLib.getInstance().getAppsFlyerUID(app)
            )
        }
    }
}
