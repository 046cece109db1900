/*
 * Inflates an overlay layout into a FrameLayout and, on each bind, loads a small thumbnail of the
 * given photo into its secretBackground image through Glide, cutting and then blurring it. Each
 * bind first clears any earlier Glide request on that image, so a reused view does not receive a
 * late result from a previous photo.
 */
package com.obnenor.wallpapers.ui.gallery.photos.preview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.glide.GlideApp
import com.obnenor.wallpapers.data.repositories.glide.transformations.BlurTransformation
import com.obnenor.wallpapers.presentation.media.images.ImageSize
import com.obnenor.wallpapers.presentation.media.images.ThumbnailLoader
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.CutThumbnailTransformation
import com.bumptech.glide.load.MultiTransformation

class PhotoSecretThumnailOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_photo_secret_thumb_overlay, this)
    }

    fun bind ( photoWallpaper : PhotoWallpaper) {
        val target: ImageView = findViewById(R.id.secretBackground)
        GlideApp.with(this).clear(target)

        // MultiTransformation applies its transformations in the order given, so the cut runs on
        // the decoded thumbnail before the blur.
        ThumbnailLoader.load(GlideApp.with(this), photoWallpaper.url, ImageSize.SMALL)
            .transform(
                MultiTransformation<Bitmap>(
                    CutThumbnailTransformation(3f),
                    BlurTransformation(15, 2)
                )
            )
            .into(target)

    }

}
