package com.obnenor.wallpapers.core.base.data.prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences stored in their own file, named by the subclass's key.
 */
abstract class KeyedPreferences(private val app: Application) {

    abstract val key: String

    // Lazy, so the subclass's key is set before the file is opened.
    val preferences: SharedPreferences by lazy { app.getSharedPreferences(key, Context.MODE_PRIVATE) }
}
