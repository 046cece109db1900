package com.obnenor.wallpapers.ui.gallerypager.ads

import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import io.reactivex.Observable
import javax.inject.Inject

/**
 * When the app offers premium and asks for full-screen ads: premium on the first session and
 * every third one after it, a session-start interstitial from the second session, and in the
 * pagers an ad on opening an art, on going back and on every fifth swipe, all while ads are on.
 */
class AdsInteractor @Inject constructor(private val devSettings: DevSettingsRepository) {

    val enableAdsObservable: Observable<Boolean>
        get() = devSettings.hideAds.asObservable().map { !it }

    private val adsEnabled: Boolean
        get() = !devSettings.hideAds.get()

    fun shouldShowPremium(session: Int): Boolean = session % PREMIUM_SESSION_PERIOD == 1

    fun shouldShowInterstitial(session: Int): Boolean = adsEnabled && session > 1

    fun isArtAdAllowed(): Boolean = adsEnabled

    fun isBackAdAllowed(): Boolean = adsEnabled

    fun isSwipeAdAllowed(swipeCount: Int): Boolean = adsEnabled && swipeCount % SWIPES_PER_AD == 0

    companion object {
        private const val PREMIUM_SESSION_PERIOD = 3
        private const val SWIPES_PER_AD = 5
    }
}
