/*
 * Lottie gallery on the shared category grid. Each cell's thumbnail view gets the wallpaper, and
 * the overlay is bound to that same wallpaper only when its availability is SECRET.
 */
package com.obnenor.wallpapers.ui.gallery.lottie

import android.view.View
import androidx.core.view.isVisible
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.obnenor.wallpapers.ui.gallery.CategoryGalleryFragment
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.LottieSecretThumnailOverlayView
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.LottieThumbnailView

class LottieGalleryFragment :
    CategoryGalleryFragment<LottieWallpaper, LottieGalleryViewModel>(R.layout.item_lottie_thumbnail) {

    override fun getViewModelClass() = LottieGalleryViewModel::class

    override fun bindItem(view: View, wallpaper: LottieWallpaper) {
        view.findViewById<LottieThumbnailView>(R.id.thumbnail).wallpaper = wallpaper
        view.findViewById<LottieSecretThumnailOverlayView>(R.id.secretOverlay).apply {
            // Visibility is set on every bind, so a recycled cell that showed the overlay hides it
            // for any other availability.
            isVisible = wallpaper.getWallpaperAvailability() == Availability.SECRET
            if (isVisible) bindWallpaper(wallpaper)
        }
    }

    companion object {
        fun newInstance() = LottieGalleryFragment()
    }
}
