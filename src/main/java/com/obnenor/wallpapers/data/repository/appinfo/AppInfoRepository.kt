package com.obnenor.wallpapers.data.repository.appinfo

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.f2prateek.rx.preferences2.Preference
import com.obnenor.wallpapers.core.prefs.AppPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the app keeps about its own use: sessions, wallpapers set, the rate prompt.
 * The system's wallpaper-changed broadcast counts each wallpaper set.
 */
@Singleton
class AppInfoRepository @Inject constructor(app: Application, prefs: AppPreferences) {

    val sessionCounter: Preference<Int> = prefs.getInt("app.session_counter", 0)

    val positionRestored: Preference<Boolean> = prefs.rx.getBoolean("app.position_restored", false)

    private val setCount = prefs.getInt("app.wallpaper_set_count", 0)
    private val rateShown = prefs.rx.getBoolean("app.rate_and_review_shown", false)
    private val adReady = BehaviorSubject.createDefault(false)

    init {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setCount.set(setCount.get() + 1)
            }
        }
        val filter = IntentFilter(Intent.ACTION_WALLPAPER_CHANGED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        else app.registerReceiver(receiver, filter)
    }

    fun wallpaperSetCount(): Preference<Int> = setCount

    /** Emits the new count each time a wallpaper is set. */
    fun wallpaperSetChanges(): Observable<Int> = setCount.asObservable().skip(1)

    fun rateAndReviewShown(): Preference<Boolean> = rateShown

    /** Whether a full-screen ad is queued or up; starts false. */
    fun adReadiness(): Observable<Boolean> = adReady

    fun setAdReadiness(isReady: Boolean) = adReady.onNext(isReady)
}
