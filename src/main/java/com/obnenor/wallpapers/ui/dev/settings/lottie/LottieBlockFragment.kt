/*
 * Debug settings block with one checkbox that shows and edits the content repository's
 * hardware-acceleration flag for Lottie.
 */
package com.obnenor.wallpapers.ui.dev.settings.lottie

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.debug.settings.BaseSettingsFragment
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import javax.inject.Inject

class LottieBlockFragment : BaseSettingsFragment() {

    @Inject
    protected lateinit var wallpapersRepo: ContentRepository

    override fun getLayoutResId() = R.layout.layout_debug_lottie

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must happen before the repository is read below. The checked state is set
        // before the listener is attached, so loading the stored value does not write it back.
        view.context.getActivityComponent().inject(this)
        view.findViewById<CheckBox>(R.id.useHA).isChecked = wallpapersRepo.useHardwareAcceleration().get()
        view.findViewById<CheckBox>(R.id.useHA).setOnCheckedChangeListener { _, isChecked ->
            wallpapersRepo.useHardwareAcceleration().set(isChecked)
        }
    }

    override fun getBlockName() = "Lottie"
}
