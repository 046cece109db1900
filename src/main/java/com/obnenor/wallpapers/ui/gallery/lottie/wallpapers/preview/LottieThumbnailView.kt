/*
 * Shows a wallpaper thumbnail whose content is chosen each time the wallpaper property is set.
 * Secret wallpapers show only a placeholder drawable, and any other wallpaper loads its thumbnail
 * through Glide. Both paths clear the view's pending request first.
 */
package com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repositories.glide.urls.ThumbnailUrls
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.bumptech.glide.request.RequestOptions

class LottieThumbnailView : ImageView {
    @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    var wallpaper: LottieWallpaper? = null
        set(value) {
            field = value
            // A null wallpaper is not SECRET, so it goes to loadWallpaper, which clears the view
            // and loads nothing.
            if (field?.getWallpaperAvailability() == Availability.SECRET) {
                loadSecretThumbnail()
            } else {
                loadWallpaper(field)
            }
        }

    private fun loadWallpaper(wallpaper: LottieWallpaper?) {
        // Cancels a request that is still running for an earlier wallpaper, so it can't overwrite
        // this one.
        GlideHelper.with(this).clear(this)
        wallpaper?.let {
            GlideHelper.with(this)
                .load(ThumbnailUrls.getThumbnailUrl(it.getBackgroundFileInfo()))
                .apply(
                    RequestOptions().placeholder(R.drawable.bg_wallpaper_thumbnail)
                        .error(R.drawable.bg_thumbnail_error_place_holder)
                        .centerInside()
                )
                .into(this)
        }
    }

    private fun loadSecretThumbnail() {
        // Clearing here also stops an earlier non-secret load from replacing the placeholder
        // later.
        GlideHelper.with(this).clear(this)
        setImageResource(R.drawable.bg_wallpaper_thumbnail)
    }
}
