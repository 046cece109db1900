package com.obnenor.wallpapers.core.presentation.plugin

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * A part of a fragment's screen that owns dialogs: BaseFragment attaches it in onCreate, has it
 * create its dialogs once the view exists and dismiss them when the view goes.
 */
abstract class BaseDialogPresenter {

    lateinit var fragment: Fragment
        private set

    val context: Context
        get() = fragment.requireContext()

    fun attach(fragment: Fragment) {
        this.fragment = fragment
    }

    fun getString(id: Int): String = fragment.getString(id)

    open fun createRateAndReviewDialog() {}

    open fun dismissDialog() {}
}
