package com.obnenor.subs.analytics.listeners

import com.appsflyer.AppsFlyerConversionListener

/**
 * An AppsFlyer conversion listener that ignores every callback; trackers override those they use.
 */
abstract class TrackerBase : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {}

    override fun onConversionDataFail(errorMessage: String?) {}

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {}

    override fun onAttributionFailure(errorMessage: String?) {}
}
