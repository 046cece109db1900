/*
 * Debug settings block that edits two pager settings through text fields. After injection, each
 * field is filled from GeneralSettings and then given a TextChangeListener that parses the text
 * and writes it back on every keystroke. Text that fails to parse is ignored, because
 * TextChangeListener swallows the exception, so the stored value keeps its last valid number.
 */
package com.obnenor.wallpapers.ui.dev.settings.pager

import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.debug.settings.BaseSettingsFragment
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import javax.inject.Inject

class PagerBlockFragment : BaseSettingsFragment() {

    @Inject
    protected lateinit var generalSettingsRepository: GeneralSettings

    private lateinit var delayTimeEdit: EditText

    private lateinit var screenPartTranslationEdit: EditText

    override fun getLayoutResId() = R.layout.layout_debug_pager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the setup methods, which read the injected repository.
        view.context.getActivityComponent().inject(this)
        delayTimeEdit = view.findViewById(R.id.pager_delay)
        screenPartTranslationEdit = view.findViewById(R.id.pager_translation_screen_width)
        setupDelayField()
        setupTranslationField()
    }

    override fun getBlockName() = "Pager"

    /**
     * All field listeners go through TextChangeListener so a parse failure in the callback is
     * swallowed rather than crashing.
     */
    private fun createTextWatcher(listener: (String) -> Unit): TextWatcher = TextChangeListener(listener)

    private fun setupDelayField() {
        // The delay is stored as milliseconds and shown as seconds, e.g. a stored 2500 appears as
        // "2.5".
        val initValue = generalSettingsRepository.delayTime().get() / 1000f
        delayTimeEdit.setText(initValue.toString())
        delayTimeEdit.addTextChangedListener(createTextWatcher {
            // Throws on partial input such as "" or "."; the watcher discards that, so nothing is
            // saved until the text parses.
            val newValue = it.toFloat()
            // Converts back to milliseconds, dropping any fraction: "1.25" becomes 1250 and
            // "0.0015" becomes 1.
            generalSettingsRepository.delayTime().set((newValue * 1000).toLong())
        })
    }

    private fun setupTranslationField() {
        // Shown and saved as a raw float with no unit conversion, unlike the delay field.
        screenPartTranslationEdit.setText(generalSettingsRepository.screenPartTranslation().get().toString())
        screenPartTranslationEdit.addTextChangedListener(createTextWatcher {
            generalSettingsRepository.screenPartTranslation().set(it.toFloat())
        })
    }
}
