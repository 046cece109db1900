package com.obnenor.wallpapers.data.repository.config

import com.obnenor.wallpapers.core.prefs.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Ads rules. No remote config service is reached here: the stored values are the ones in force.
 */
@Singleton
class AdsConfig @Inject constructor(prefs: AppPreferences) {

    private val coolDownSec = prefs.getInt("ads.interstitial_cool_down_sec", 10)
    private val perSession = prefs.getInt("ads.inters_per_session", 6)
    private val rateAndReviewEnabled = prefs.rx.getBoolean("ads.rate_and_review_enabled", true)

    val isRateAndReviewEnabled: Boolean get() = rateAndReviewEnabled.get()

    fun interstitialCoolDownSec(): Int = coolDownSec.get()

    fun intersPerSession(): Int = perSession.get()

    /** Keeps the stored values; there is no remote source to fetch them from. */
    fun fetch() {}
}
