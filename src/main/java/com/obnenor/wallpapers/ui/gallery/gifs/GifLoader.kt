/*
 * Loads a gif into an ImageView through Glide, with the still preview loaded as a thumbnail while
 * the full gif arrives. GifReadyListener switches the placeholder and error views and passes each
 * ready drawable to the callback. A view tag records which gif id the view holds, so a repeated
 * call for the same gif does nothing.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.view.View
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repositories.glide.gif.GifDrawableTranscoder
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifImage
import com.bumptech.glide.request.RequestOptions
import pl.droidsonroids.gif.GifDrawable

fun loadGif(
        imageView: ImageView,
        placeholderView: View,
        errorView: View,
        gif: GifImage,
        still: GifImage,
        downsampling: Int = 20,
        onGifReady: (GifDrawable) -> Unit = {}
) {
    val gifId: String = gif.id
    val gifKey = GifCacheKey.forFullSize(gif)
    val stillKey = GifCacheKey.forPreview(still)

    // The view's tag holds the id of the gif it already shows
    val alreadyLoaded = imageView.getTag(R.id.gifId) == gifId

    // When the tag matches, onGifReady is not called again and the views keep their current state.
    if (!alreadyLoaded) {
        placeholderView.visibility = View.VISIBLE
        errorView.visibility = View.GONE

        val options = RequestOptions().encodeQuality(downsampling)
        // This listener gets no views, so a failed preview leaves the placeholder up. Its
        // onGifReady still fires, first with the still frame.
        val thumbRequest = GlideHelper.with(imageView).`as`(GifDrawable::class.java)
                .transform(GifDrawable::class.java, GifDrawableTranscoder())
                .load(stillKey)
                .listener(
                        GifReadyListener(
                                onGifReady
                        )
                )

        // Clearing first cancels any earlier request on this view, so a late result for a previous
        // gif cannot land here.
        GlideHelper.with(imageView).clear(imageView)
        GlideHelper.with(imageView).`as`(GifDrawable::class.java)
                .load(gifKey)
                .apply(options)
                .listener(GifReadyListener(onGifReady, placeholderView, errorView, true))
                .thumbnail(thumbRequest)
                .into(imageView)

        // The tag is set as soon as the request starts, not on success. A later call with the same
        // gif on this view therefore does not retry a failed load.
        imageView.setTag(R.id.gifId, gifId)
    }
}
