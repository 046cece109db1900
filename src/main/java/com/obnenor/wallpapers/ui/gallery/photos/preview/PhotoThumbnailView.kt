/*
 * An ImageView that shows a small thumbnail of the photo assigned to its wallpaper property;
 * assigning the property is what starts loading. A SECRET item gets only the static empty-photo
 * drawable, while anything else, null included, goes through loadWallpaper. Both paths clear the
 * view's previous Glide request first, so an earlier load cannot finish over the new image.
 */
package com.obnenor.wallpapers.ui.gallery.photos.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.data.repositories.glide.GlideApp
import com.obnenor.wallpapers.presentation.media.images.ImageSize
import com.obnenor.wallpapers.presentation.media.images.ThumbnailLoader
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class PhotoThumbnailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var wallpaper: PhotoWallpaper? = null
        set(photoWallpaper) {
            field = photoWallpaper
            // A null wallpaper gives a null availability and lands in else, where loadWallpaper
            // only clears the request and starts no load.
            when (photoWallpaper?.availability) {
                Availability.SECRET -> showSecretPlaceholder()
                else -> loadWallpaper(photoWallpaper)
            }
        }

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE

    }

    private fun loadWallpaper(photoWallpaper: PhotoWallpaper?) {
        GlideApp.with(this).clear(this)
        photoWallpaper?.let {
            ThumbnailLoader.load(GlideApp.with(this), photoWallpaper.url, ImageSize.SMALL)
                .apply(
                    RequestOptions().placeholder(R.drawable.illustration_empty_photo)
                        .error(R.drawable.illustration_broken_photo).centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(this)
        }
    }

    private fun showSecretPlaceholder() {
        GlideApp.with(this).clear(this)
        // The drawable is set after the clear, since clearing a request can reset the view's
        // image.
        setImageResource(R.drawable.illustration_empty_photo)
    }

}
