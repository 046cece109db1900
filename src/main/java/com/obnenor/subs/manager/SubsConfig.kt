/*
 * Holds mutable settings for the subscriptions SDK, which the initializer lambda fills in before
 * any manager reads them. Each setting is stored in a private field behind a setter and getter
 * pair.
 */
package com.obnenor.subs.manager

import com.appsflyer.AppsFlyerConversionListener

class SubsConfig {

	private var analyticsEnabled = false

	private var debugEnabled = false

    /**
     * Stays null until setDevKey is called, and setDevKey also accepts null.
     */
    private var devKey: String? = null

	private var conversionListener: AppsFlyerConversionListener? = null

	/**
	 * Source, deep link and campaign default to empty strings rather than null.
	 */
	private var sourceUrl: String = ""

	private var deepLinkUrl: String = ""

	private var campaign: String = ""

	fun setAnalyticsEnabled(enabled: Boolean) {
		analyticsEnabled = enabled
	}

	fun setSourceUrl(value: String) {
		sourceUrl = value
	}

	fun setDeepLinkUrl(value: String) {
		deepLinkUrl = value
	}

	fun setCampaign(value: String) {
		campaign = value
	}

	// The value is ignored; debug mode always stays off.
	fun setDebugEnabled(enabled: Boolean) {
	}

    fun setDevKey(key: String?) {
        devKey = key
    }

    val isAnalyticsEnabled get() = analyticsEnabled

	val isDebugEnabled get() = debugEnabled

	fun getSourceUrl(): String = sourceUrl

	fun getDeepLinkUrl(): String = deepLinkUrl

	fun getCampaign(): String = campaign

	/**
	 * The default empty string counts as no deep link, so any non-empty URL returns true.
	 */
	fun hasDeepLink(): Boolean = deepLinkUrl.isNotEmpty()

	fun getDevKey() = devKey

	fun getConversionListener(): AppsFlyerConversionListener? {
		return conversionListener
	}
}
