package com.obnenor.wallpapers.core.data.config

import com.f2prateek.rx.preferences2.Preference
import com.obnenor.wallpapers.core.prefs.AppPreferences
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stored configuration of the pagers: the start offset and whether saving a GIF is open.
 */
@Singleton
class RemoteConfig @Inject constructor(prefs: AppPreferences) {

    val startPosition: Preference<Int> = prefs.getInt("config.start_position", 0)

    private val gifSaving = prefs.rx.getBoolean("config.gif_saving_enabled", true)

    /** Whether saving is allowed, read when asked. */
    fun checkAccess(): Single<Boolean> = Single.fromCallable { gifSaving.get() }
}
