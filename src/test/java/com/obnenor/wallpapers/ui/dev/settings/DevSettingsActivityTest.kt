/*
 * Opens DevSettingsActivity, checks that its four block fragments are present, and then types into
 * its fields and clicks its checkboxes. The values are read straight back from the settings in the
 * app component, with no save step, so each edit is stored as it happens. Delays are typed in
 * seconds: "1.25" in pager_delay reads back as 1250 from delayTime.
 */
package com.obnenor.wallpapers.ui.dev.settings

import android.widget.CheckBox
import android.widget.EditText
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DevSettingsActivityTest {

    @Test
    fun showsFourBlocksAndStoresWhatIsTypedAndTicked() {
        val activity = Robolectric.buildActivity(DevSettingsActivity::class.java).setup().get()
        listOf(R.id.block_general, R.id.block_gif, R.id.block_lottie, R.id.block_pager).forEach {
            assertNotNull(activity.supportFragmentManager.findFragmentById(it))
        }
        val component = (activity.application as App).appComponent

        activity.findViewById<EditText>(R.id.delayedPause).setText("2.5")
        activity.findViewById<CheckBox>(R.id.hideAds).performClick()
        val useHA = activity.findViewById<CheckBox>(R.id.useHA)
        // The checkbox's starting state is not fixed here, so the expected value is the opposite
        // of what it shows before the click.
        val hardwareAcceleration = !useHA.isChecked
        useHA.performClick()
        activity.findViewById<EditText>(R.id.pager_delay).setText("1.25")

        // The typed 2.5 is stored in delayedPause as the float 2.5.
        assertEquals(2.5f, component.get(GeneralSettings::class.java).delayedPause.get())
        assertTrue(component.get(DevSettingsRepository::class.java).hideAds.get())
        assertEquals(hardwareAcceleration, component.get(ContentRepository::class.java).useHardwareAcceleration().get())
        assertEquals(1250L, component.get(GeneralSettings::class.java).delayTime().get())
    }
}
