/*
 * Base for a developer-settings block. onCreateView stacks a title TextView above the subclass's
 * inflated layout, and the helpers reach the app and activity components.
 */
package com.obnenor.wallpapers.debug.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.di.app.AppComponent

/**
 * One block of the developer settings: its title over its layout.
 */
abstract class BaseSettingsFragment : Fragment() {

    abstract fun getLayoutResId(): Int

    open fun getBlockName(): String = ""

    /**
     * Falls back to the block name, which itself defaults to empty, so a block that overrides
     * neither shows a blank title.
     */
    open fun getTitle(): String = getBlockName()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = getTitle() })
            // With attachToRoot true, the layout is added to the column below the title, which
            // stays the first child.
            inflater.inflate(getLayoutResId(), this, true)
        }

    protected fun getComponent(context: Context): AppComponent = (context.applicationContext as App).appComponent

    protected fun Context.getActivityComponent(): ActivityComponent = ActivityComponent.of(requireActivity())
}
