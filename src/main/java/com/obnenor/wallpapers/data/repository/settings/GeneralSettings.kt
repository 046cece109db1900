package com.obnenor.wallpapers.data.repository.settings

import com.f2prateek.rx.preferences2.Preference
import com.obnenor.wallpapers.core.prefs.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Playback settings of the pager and the live wallpapers.
 */
@Singleton
class GeneralSettings @Inject constructor(prefs: AppPreferences) {

    /** Pause of the live wallpapers, in seconds. */
    val delayedPause: Preference<Float> = prefs.rx.getFloat("general.delayed_pause", 3f)

    private val pagerDelay = prefs.rx.getLong("pager.delay_time", 2500L)
    private val pagerTranslation = prefs.rx.getFloat("pager.screen_part_translation", 0.2f)

    /** Pause of the pager's animations, in milliseconds. */
    fun delayTime(): Preference<Long> = pagerDelay

    fun screenPartTranslation(): Preference<Float> = pagerTranslation

    val pauseTimeMs: Preference<Long> get() = pagerDelay

    val translationScreenPart: Preference<Float> get() = pagerTranslation
}
