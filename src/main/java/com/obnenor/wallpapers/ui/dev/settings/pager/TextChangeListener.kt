/*
 * TextWatcher that passes the current text to a callback on each change and discards any exception
 * the callback throws, so callers can parse without guarding against bad input.
 */
package com.obnenor.wallpapers.ui.dev.settings.pager

import android.text.Editable
import android.text.TextWatcher

class TextChangeListener(private val listener: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        //Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            // Fires from onTextChanged, so the callback sees text mid-edit; null text is skipped.
            s?.let { listener(it.toString()) }
        } catch (exc: Exception) {
            //Do nothing
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //Do nothing
    }
}
