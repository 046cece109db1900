/*
 * Glide listener for gif requests that toggles optional placeholder and error views and hands each
 * decoded drawable to a callback. Both methods return false, so Glide still sets the resource or
 * error on the target itself.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import pl.droidsonroids.gif.GifDrawable

class GifReadyListener(
        private val onReady: (GifDrawable) -> Unit,
        private val placeholderView: View? = null,
        private val errorView : View? = null,
        private val showErrorOnFailure : Boolean = false
) : RequestListener<GifDrawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        // Only the full-size request in loadGif turns this on. The thumbnail listener leaves the
        // views alone on failure.
        if (showErrorOnFailure) {
            placeholderView?.isVisible = false
            errorView?.isVisible = true
        }
        return false
    }

    /**
     * Used for the thumbnail as well, so onReady can run twice: once with the still and once with
     * the full gif.
     */
    override fun onResourceReady(resource: GifDrawable, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        placeholderView?.isVisible = false
        errorView?.isVisible = false
        onReady(resource)
        return false
    }

}
