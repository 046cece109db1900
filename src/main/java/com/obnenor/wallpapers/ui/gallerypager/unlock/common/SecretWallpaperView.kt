/*
 * Full-screen view for a locked wallpaper that shows the wallpaper behind a blur and keeps its
 * banner area above the navigation bar. Its layout is inflated into the view when it is created.
 * When the view is attached to a window, it sets the banner anchor's bottom margin to the
 * navigation bar height. loadBackground can be called again and again, because each call first
 * clears the previous Glide request on the background image.
 */
package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repositories.glide.transformations.BlurTransformation
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.CutThumbnailTransformation
import com.bumptech.glide.load.MultiTransformation

class SecretWallpaperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Last bottom margin applied to the banner anchor, in pixels.
     */
    private var innerContentBottomMargin: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_secret_gallery, this, true)
    }

    // Copies this view's own left/top/right margins onto the banner anchor and applies the bottom margin
    private fun setInnerContentBottomMargin(margin: Int) {
        innerContentBottomMargin = margin
        findViewById<View>(R.id.bannerAnchor).apply {
            // The cast assumes the anchor's parent in the inflated layout supplies
            // MarginLayoutParams; if this view's own params lack margins, 0 is used for each side.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    setMargins(
                        (this@SecretWallpaperView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                        (this@SecretWallpaperView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        (this@SecretWallpaperView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        innerContentBottomMargin)
                }
        }
    }

    fun loadBackground(glideObjectToLoad: Any) {
        GlideHelper.with(this).clear(findViewById<ImageView>(R.id.secretBackground))

        // MultiTransformation applies its transformations in order, so the image is cut first and
        // then blurred.
        GlideHelper.with(this)
            .load(glideObjectToLoad)
            .transform(
                MultiTransformation(
                    CutThumbnailTransformation(3f),
                    BlurTransformation(25, 4)
                )
            )
            .into(findViewById<ImageView>(R.id.secretBackground))
    }

    /**
     * Layout params are assigned by this point, so the margins copied from this view are the final
     * ones.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setInnerContentBottomMargin(
            DeviceUtils.getNavigationBarHeight(
                context
            )
        )
    }

}
