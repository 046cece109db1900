/*
 * Opens the private SharedPreferences file "app_settings" once for the injected singleton and
 * wraps it in RxSharedPreferences, so settings classes share one store; getInt returns a typed
 * integer value for a key, falling back to defaultValue when unset.
 */
package com.obnenor.wallpapers.core.prefs

import android.app.Application
import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.obnenor.wallpapers.core.storage.PreferenceValue
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's stored settings, one SharedPreferences file shared by the settings classes.
 */
@Singleton
class AppPreferences @Inject constructor(app: Application) {

    val rx: RxSharedPreferences =
        RxSharedPreferences.create(app.getSharedPreferences("app_settings", Context.MODE_PRIVATE))

    fun getInt(key: String, defaultValue: Int): PreferenceValue<Int> = rx.getInteger(key, defaultValue)
}
