/*
 * Robolectric tests of MainActivity's start-up flow and session counting. They drive the
 * activity's lifecycle and drain the main looper by hand, then read the fragment in the container
 * and the session counter in AppInfoRepository. A first run shows consent, and agreeing starts
 * session one with the premium screen over the main one. A later cold start shows the ads progress
 * overlay for a while. Returning from the background counts sessions and at times offers premium.
 */
package com.obnenor.wallpapers.ui.main

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.core.lifecycle.AppStateTracker
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.ui.dev.settings.DevSettingsActivity
import com.obnenor.wallpapers.ui.main.gdpr.GdprFragment
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Robolectric keeps the app's static state between tests: the session tracker follows this test's app. */
    @Before
    fun trackThisTestsApp() = AppStateTracker.start(RuntimeEnvironment.getApplication())

    /**
     * Draining the main looper first commits pending fragment transactions, so the container holds
     * the current screen.
     */
    private fun ActivityController<MainActivity>.screen(): Fragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return get().supportFragmentManager.findFragmentById(R.id.container)
    }

    private fun sessions(activity: MainActivity) =
        (activity.application as App).appComponent.get(AppInfoRepository::class.java).sessionCounter.get()

    /**
     * The looper is drained after stopping and again after resuming, so the work for leaving runs
     * before the return, and the return's own work has run before the caller asserts.
     */
    private fun ActivityController<MainActivity>.leaveAndReturn() {
        pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstRunShowsConsentAndAgreeingStartsSessionOneWithPremiumOverMain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(controller.screen() is GdprFragment)

        controller.get().findViewById<View>(R.id.gdprAgree).performClick()

        assertTrue(controller.screen() is PremiumFragment)
        assertEquals(1, sessions(controller.get()))
        controller.get().onBackPressed()
        assertTrue(controller.screen() is MainFragment)

        controller.get().findViewById<View>(R.id.devSettingsButton).performClick()
        assertEquals(DevSettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun aLaterColdStartShowsTheLoadingOverlayUntilTheSessionAdIsReady() {
        val app = RuntimeEnvironment.getApplication() as App
        GdprManager(app).grant()
        // With consent already given and one earlier session stored, this start is a later cold
        // start and should raise the counter to 2.
        app.appComponent.get(AppInfoRepository::class.java).sessionCounter.set(1)
        // Started without setup(), which would run the main looper's tasks before the test sees them.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val overlay = controller.get().findViewById<View>(R.id.adsProgress)
        val looper = shadowOf(Looper.getMainLooper())
        var overlayShown = false
        // Tasks run one at a time so a short-lived visible state is caught: draining all at once
        // would only leave the final GONE to see.
        while (!looper.isIdle) {
            looper.runOneTask()
            overlayShown = overlayShown || overlay.visibility == View.VISIBLE
        }
        assertTrue(overlayShown)
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(2, sessions(controller.get()))
        controller.pause().stop().destroy()
    }

    @Test
    fun returningStartsANewSessionUnlessTheWallpaperChooserWasOpenedAndEveryThirdOffersPremium() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.gdprAgree).performClick()
        // Called only to drain the looper, so the consent result and the premium screen have
        // settled before back is pressed.
        controller.screen()
        controller.get().onBackPressed()

        controller.leaveAndReturn()
        assertEquals(2, sessions(controller.get()))

        // This call just before leaving keeps the next return from counting: the counter stays at
        // 2. The return after it counts again.
        controller.get().onBeforeLiveWallpaperChange()
        controller.leaveAndReturn()
        assertEquals(2, sessions(controller.get()))

        controller.leaveAndReturn()
        assertEquals(3, sessions(controller.get()))
        assertTrue(controller.screen() is MainFragment)

        // Session 3 ends on the main screen, but session 4 gets premium, as session 1 did.
        controller.leaveAndReturn()
        assertEquals(4, sessions(controller.get()))
        assertTrue(controller.screen() is PremiumFragment)
    }
}
