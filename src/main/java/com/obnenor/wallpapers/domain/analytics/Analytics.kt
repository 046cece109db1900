/*
 * Turns app events into Firebase Analytics events: each public method builds a name and an
 * optional Bundle and hands them to trackEvent, the only place that touches the Firebase instance.
 */
package com.obnenor.wallpapers.domain.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.domain.analytics.ads.AdPlacement
import com.obnenor.wallpapers.domain.analytics.ads.AdsFailureReason
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's events, logged to Firebase Analytics.
 */
@Singleton
class Analytics @Inject constructor(context: Context) {

    /**
     * Lazy, so the Firebase instance is fetched only when the first event is logged.
     */
    private val firebase by lazy { FirebaseAnalytics.getInstance(context) }

    fun trackEvent(name: String, params: Bundle? = null) {
        firebase.logEvent(name, params)
    }

    fun trackScreen(screen: AnalyticsScreen) = trackEvent("screen_${screen.name}", screen.params())

    /**
     * Sends the same params as trackScreen under a wallpaper_set_ prefix, so a screen named X
     * gives wallpaper_set_X.
     */
    fun logEvent(screen: AnalyticsScreen) = trackEvent("wallpaper_set_${screen.name}", screen.params())

    fun logEvent(placement: AdPlacement) = trackEvent("event_${placement.value}")

    /**
     * Sends the same ad_shown event as logAdShown.
     */
    fun trackAdShow(placement: AdPlacement) = logAdShown(placement)

    fun logAdShown(placement: AdPlacement) =
        trackEvent("ad_shown", Bundle().apply { putString("placement", placement.value) })

    fun trackAdFailure(reason: AdsFailureReason) =
        trackEvent("ad_failure", Bundle().apply { putString("reason", reason.value) })

    /**
     * Uses Firebase's standard search event and its search term parameter.
     */
    fun logSearch(query: String) =
        trackEvent(FirebaseAnalytics.Event.SEARCH, Bundle().apply { putString(FirebaseAnalytics.Param.SEARCH_TERM, query) })
}
