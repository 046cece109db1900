/*
 * Shows a wallpaper's thumbnail as a blurred, zoomed-in cut inside an inflated overlay layout.
 * Each bind first cancels any earlier Glide request on the background image, then starts a new
 * one.
 */
package com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repositories.glide.transformations.BlurTransformation
import com.obnenor.wallpapers.data.repositories.glide.urls.ThumbnailUrls
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.bumptech.glide.load.MultiTransformation

class LottieSecretThumnailOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.secret_thumnail_overlay_view, this)
    }

    fun bindWallpaper(lottieWallpaper: LottieWallpaper) {
        // Clearing first stops an older request from finishing into this view after the new
        // wallpaper is bound.
        GlideHelper.with(this).clear(findViewById<ImageView>(R.id.secretBackground))
        GlideHelper.with(this)
            .load(ThumbnailUrls.getThumbnailUrl(lottieWallpaper.getBackgroundFileInfo()))
            .transform(
                MultiTransformation(
                    CutThumbnailTransformation(3f),
                    BlurTransformation(15, 2)
                )
            )
            .into(findViewById<ImageView>(R.id.secretBackground))
    }
}
