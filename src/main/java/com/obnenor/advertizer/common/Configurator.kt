/*
 * Turns AdsKeys into settings objects for banner, interstitial and rewarded ads. Each object is
 * created lazily on first access and holds atomic values that can be changed at runtime. Each ad
 * unit ID is copied when its object is built, so later edits to keySet do not reach an object that
 * already exists.
 */
package com.obnenor.advertizer.common

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class Configurator(val keySet: AdsKeys) {

    class Banner(val adUnitId: String) {
        val isAllow = AtomicBoolean(true)
        /**
         * Holds POSITION_TOP or POSITION_BOTTOM and starts at POSITION_TOP.
         */
        val position = AtomicInteger(POSITION_TOP)

        companion object {
            const val POSITION_TOP = 1
            const val POSITION_BOTTOM = 2
        }
    }

    class Interstitial(val adUnitId: String) {
        val isAllow = AtomicBoolean(true)
        /**
         * Defaults are a 5 second load timeout, 6 per session and a 10 second cooldown, with both
         * precache flags off.
         */
        val loadTimeOutSec = AtomicInteger(5)
        val intersPerSession = AtomicInteger(6)
        val coolDownSec = AtomicInteger(10)
        val isAllowPreCache = AtomicBoolean(false)
        val isAllowPreCacheOnStart = AtomicBoolean(false)
    }

    class Rewarded(val adUnitId: String) {
        val isAllow = AtomicBoolean(true)

        val dailyCount = AtomicInteger(6)
        val loadTimeOutSec = AtomicInteger(30)
        val isAllowPreCacheOnStart = AtomicBoolean(false)
        val preCacheAttemptsPerSession = AtomicInteger(0)
    }

    /**
     * Kotlin's lazy is synchronized by default, so each settings object is built once even when
     * first accessed from several threads.
     */
    val appLovinUserId by lazy { keySet.appLovinUserId }
    val banner by lazy { Banner(keySet.bannerAdUnitId) }
    val interstitial by lazy { Interstitial(keySet.interstitialAdUnitId) }
    val rewarded by lazy { Rewarded(keySet.rewardedAdUnitId) }
}
