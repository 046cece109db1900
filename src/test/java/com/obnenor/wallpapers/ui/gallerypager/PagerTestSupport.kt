package com.obnenor.wallpapers.ui.gallerypager

import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.terrakok.cicerone.Screen

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper while background work (Rx io, Room, downloads) goes on. */
fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        idle()
        Thread.sleep(20)
    }
}

/** Starts the app's MainActivity and opens screens through the app's own router. */
class PagerTestSupport {
    val app = RuntimeEnvironment.getApplication() as App
    // The user agrees on the consent screen: ads start, which the pagers use.
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { GdprManager(app).grant() }

    fun <T> component(type: Class<T>): T = app.appComponent.get(type)

    /** Room refuses the main thread, which is the test's. */
    fun inBackground(block: () -> Unit) {
        var error: Throwable? = null
        Thread { runCatching(block).onFailure { error = it } }.apply { start() }.join()
        error?.let { throw it }
    }

    fun open(screen: Screen) {
        app.appComponent.router.navigateTo(screen)
        idle()
    }

    val screen: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.container)

    fun view(id: Int): View? = screen?.view?.findViewById(id)


    fun idle() = com.obnenor.wallpapers.ui.gallerypager.idle()

    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) =
        com.obnenor.wallpapers.ui.gallerypager.waitUntil(timeoutMs, condition)

    fun isShown(id: Int) = view(id)?.visibility == View.VISIBLE

    /** Waits for the live-wallpaper chooser to be started. */
    fun awaitChooser(): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = intent ?: shadowOf(activity).nextStartedActivity
                ?.takeIf { it.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER }
            intent != null
        }
        return intent!!
    }
}
