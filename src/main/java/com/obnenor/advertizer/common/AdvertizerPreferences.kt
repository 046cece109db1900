/*
 * Stores when an interstitial and a rewarded ad were last shown, in a private SharedPreferences
 * file named "advertizer". It reports the later of the two times as one value for full-screen ads.
 */
package com.obnenor.advertizer.common

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

class AdvertizerPreferences(context: Context) {

    companion object {
        private const val LAST_SHOWN_TIME_INTERSTITIAL = "last_shown_time_interstitial"
        private const val LAST_SHOWN_TIME_REWARDED = "last_shown_time_rewarded"
    }

    private val sharedPreferences = context.getSharedPreferences("advertizer", Context.MODE_PRIVATE)

    /**
     * Kept only in memory and starts at 0 for each instance. Nothing writes it to the preferences.
     */
    val interstitialShowCount = AtomicInteger(0)

    private fun getInterstitialShownTime(): Long {
        return sharedPreferences.getLong(LAST_SHOWN_TIME_INTERSTITIAL, 0L)
    }

    private fun getRewardedShownTime(): Long {
        return sharedPreferences.getLong(LAST_SHOWN_TIME_REWARDED, 0L)
    }

    /**
     * A format that has never been shown reads as 0. For example, interstitial 1000 and rewarded
     * 4000 give 4000.
     */
    fun lastFullScreenAdShownTime(): Long {
        return max(getInterstitialShownTime(), getRewardedShownTime())
    }

    /**
     * apply() updates the in-memory preferences at once but writes to disk asynchronously.
     */
    fun registerInterstitialShown(time: Long = System.currentTimeMillis()) {
        sharedPreferences.edit()
            .putLong(LAST_SHOWN_TIME_INTERSTITIAL, time)
            .apply()
    }

    fun registerRewardedShown(time: Long = System.currentTimeMillis()) {
        sharedPreferences.edit()
            .putLong(LAST_SHOWN_TIME_REWARDED, time)
            .apply()
    }
}
