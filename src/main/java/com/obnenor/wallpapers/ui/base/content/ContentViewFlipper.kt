package com.obnenor.wallpapers.ui.base.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper
import com.obnenor.wallpapers.R

/**
 * Shows one child for each content state: the first while loading, the second once loaded, the
 * third (holding the retry button) on error.
 */
class ContentViewFlipper(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    fun setState(content: Content<*>) {
        displayedChild = when (content) {
            is Content.Loading -> 0
            is Content.Success -> 1
            is Content.Error -> 2
        }
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.retryView).setOnClickListener { listener() }
    }
}
