/*
 * A full-screen tutorial overlay that is shown on request and hides itself on the first touch,
 * then calls onHideListener. The touch listener returns false, so the view's own touch handling
 * still runs after hiding.
 */
package com.obnenor.wallpapers.ui.gallerypager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.obnenor.wallpapers.R

class GalleryPagerTutorialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var onHideListener : () -> Unit = {}

    init {
        View.inflate(context, R.layout.view_gallery_pager_tutorial, this)
        setOnTouchListener { v, event ->
            hide()
            false
        }
    }

    fun show() {

        setVisibility(View.VISIBLE)
    }

    private fun hide() {
        setVisibility(View.GONE)
        onHideListener()
    }

}
