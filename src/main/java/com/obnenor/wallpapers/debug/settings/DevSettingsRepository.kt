package com.obnenor.wallpapers.debug.settings

import com.f2prateek.rx.preferences2.Preference
import com.obnenor.wallpapers.core.prefs.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Developer settings, and the servers' base URLs (they point at this machine by default).
 */
@Singleton
class DevSettingsRepository @Inject constructor(prefs: AppPreferences) {

    val hideAds: Preference<Boolean> = prefs.rx.getBoolean("dev.hide_ads", false)
    val hideLeaks: Preference<Boolean> = prefs.rx.getBoolean("dev.hide_leaks", false)
    /** Stored only: it grants nothing. */
    val forcePremium: Preference<Boolean> = prefs.rx.getBoolean("dev.force_premium", false)
    val useProdObnenorApi: Preference<Boolean> = prefs.rx.getBoolean("dev.use_prod_obnenor_api", false)

    val devObnenorApiUrl: Preference<String> = prefs.rx.getString("dev.dev_obnenor_api_url", "http://localhost:8081/")
    val prodObnenorApiUrl: Preference<String> = prefs.rx.getString("dev.prod_obnenor_api_url", "http://localhost:8081/")
    val giphyApiUrl: Preference<String> = prefs.rx.getString("dev.giphy_api_url", "http://localhost:8082/")

    /** The content server's base URL in force. */
    val obnenorApiUrl: String
        get() = (if (useProdObnenorApi.get()) prodObnenorApiUrl else devObnenorApiUrl).get()
}
