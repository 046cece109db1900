package com.obnenor.wallpapers.debug.settings

import android.text.TextWatcher
import com.obnenor.wallpapers.ui.dev.settings.pager.TextChangeListener

object TextWatchers {

    /** Hands every change of the text on to the listener. */
    fun textWatcher(listener: (CharSequence) -> Unit): TextWatcher = TextChangeListener(listener)
}
