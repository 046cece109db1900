package com.obnenor.wallpapers.ui.main

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.ui.main.gdpr.GdprFragment
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun ActivityController<MainActivity>.screen(): Fragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return get().supportFragmentManager.findFragmentById(R.id.container)
    }

    private fun sessions(activity: MainActivity) =
        (activity.application as App).appComponent.get(AppInfoRepository::class.java).sessionCounter.get()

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
    }

    @Test
    fun returningStartsANewSessionUnlessTheWallpaperChooserWasOpenedAndEveryThirdOffersPremium() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.gdprAgree).performClick()
        controller.screen()
        controller.get().onBackPressed()

        controller.leaveAndReturn()
        assertEquals(2, sessions(controller.get()))

        controller.get().onBeforeLiveWallpaperChange()
        controller.leaveAndReturn()
        assertEquals(2, sessions(controller.get()))

        controller.leaveAndReturn()
        assertEquals(3, sessions(controller.get()))
        assertTrue(controller.screen() is MainFragment)

        controller.leaveAndReturn()
        assertEquals(4, sessions(controller.get()))
        assertTrue(controller.screen() is PremiumFragment)
    }
}
