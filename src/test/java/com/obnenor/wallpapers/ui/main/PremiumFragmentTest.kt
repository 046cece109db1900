/*
 * Robolectric test of the premium screen. It navigates MainActivity's router to the screen and
 * checks the price text from the store product. It then taps buy, after which the subscriptions
 * SDK reports no active subscription and the premium screen stays in the container.
 */
package com.obnenor.wallpapers.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obnenor.subs.manager.SubscriptionsSdk
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {

    /**
     * Each round sleeps and then drains the main looper, three rounds in all. Work finishing on
     * other threads can then post results that the next drain runs; a single drain could miss
     * them.
     */
    private fun idle() {
        repeat(3) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun showsTheStoreProductAndAPurchaseAttemptEndsUnpaid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.application as App).appComponent.router.navigateTo(Screens.premiumScreen(ShowPremiumArgs(4)))
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is PremiumFragment)
        assertEquals("Premium, yearly: $19.99", activity.findViewById<TextView>(R.id.premiumPrice).text.toString())

        activity.findViewById<View>(R.id.premiumBuy).performClick()
        idle()

        assertFalse(SubscriptionsSdk.getSubscriptions().subscriptionStatus.isActive())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is PremiumFragment)
    }
}
