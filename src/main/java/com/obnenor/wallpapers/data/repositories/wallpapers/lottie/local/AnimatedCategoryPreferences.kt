/*
 * Binds the KeyedPreferences base to the fixed key "category.animated", provided as one injected
 * singleton.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local

import android.app.Application
import com.obnenor.wallpapers.core.base.data.prefs.KeyedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnimatedCategoryPreferences @Inject constructor(app: Application) :
    KeyedPreferences(app) {
    override val key: String = "category.animated"
}
