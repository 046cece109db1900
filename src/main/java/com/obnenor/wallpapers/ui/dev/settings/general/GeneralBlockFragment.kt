/*
 * Binds the general developer settings to injected settings holders through a numeric pause-delay
 * field and four checkboxes. Each control is first filled from its holder's current value. It then
 * gets a listener that writes every later change straight back. Injection must run before any
 * holder is read, and the delay text is parsed to a float on each edit.
 */
package com.obnenor.wallpapers.ui.dev.settings.general

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.debug.settings.BaseSettingsFragment
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.debug.settings.TextWatchers
import javax.inject.Inject

class GeneralBlockFragment : BaseSettingsFragment() {

    @Inject
    protected lateinit var generalSettingsRepo: GeneralSettings
    @Inject
    protected lateinit var settingsStore: ContentRepository

    @Inject protected lateinit var devSettingsRepo: DevSettingsRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fills the lateinit fields; reading any of them before this line would throw
        // UninitializedPropertyAccessException.
        getComponent(view.context).inject(this)

        val delayView = requireView().findViewById<EditText>(R.id.delayedPause)
        delayView.setText(generalSettingsRepo.delayedPause.get().toString())

        // The watcher is attached after setText, so filling the field does not trigger a save;
        // each later edit passes the full text to saveDelay.
        delayView.addTextChangedListener(TextWatchers.textWatcher{ saveDelay(it)})

        val hideAdsView = requireView().findViewById<CheckBox>(R.id.hideAds)
        // The checked state is set before the listener is attached, so the initial value is not
        // written back; the checkboxes below follow the same order.
        hideAdsView.isChecked = devSettingsRepo.hideAds.get()
        hideAdsView.setOnCheckedChangeListener { _, isChecked ->
            devSettingsRepo.hideAds.set(isChecked)
        }

        val hideLeaksView = requireView().findViewById<CheckBox>(R.id.hideLeaks)
        hideLeaksView.isChecked = devSettingsRepo.hideLeaks.get()
        hideLeaksView.setOnCheckedChangeListener { _, isChecked ->
            devSettingsRepo.hideLeaks.set(isChecked)
        }

        val forcePremiumView = requireView().findViewById<CheckBox>(R.id.forcePremium)
        forcePremiumView.isChecked = devSettingsRepo.forcePremium.get()
        forcePremiumView.setOnCheckedChangeListener { _, isChecked ->
            devSettingsRepo.forcePremium.set(isChecked)
        }

        val useProdObnenorApiView = requireView().findViewById<CheckBox>(R.id.useProdObnenorApi)
        useProdObnenorApiView.isChecked = devSettingsRepo.useProdObnenorApi.get()
        useProdObnenorApiView.setOnCheckedChangeListener { _, isChecked ->
            devSettingsRepo.useProdObnenorApi.set(isChecked)
        }
    }

    private fun saveDelay(text: CharSequence) {
        // Text that does not parse, such as "abc" or a lone "-", falls back to 0f instead of
        // throwing, while "2.5" stores 2.5f.
        var value = 0f
        try {
            value = text.toString().toFloat()
        } catch (e: Exception) {}

        generalSettingsRepo.delayedPause.set(value)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_debug_general
    }

    override fun getTitle(): String {
        return "General"
    }
}
