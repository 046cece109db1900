/*
 * Full-screen loading overlay shown while a wallpaper is being set: it inflates its layout into
 * itself on a loading background color, and setFinished switches between in-progress and finished
 * states.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import kotlinx.android.synthetic.main.view_wallpaper_set_progress.view.*

class WallpaperSetProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_wallpaper_set_progress, this)
        setBackgroundColor(DeviceUtils.getColor(context, R.color.colorLoadingBackground))
    }

    fun setFinished(value: Boolean) {
        textView.text = context.getString(if(value) R.string.wallpaper_set_finished else R.string.wallpaper_set_in_progress)
        // INVISIBLE hides the spinner but keeps its space, so the text does not shift.
        progressView.visibility = if(value) View.INVISIBLE else View.VISIBLE
    }
}
