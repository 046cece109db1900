/*
 * Photo gallery on the shared category grid. The thumbnail view gets the wallpaper, and the secret
 * overlay is shown and bound only when the photo's availability is SECRET.
 */
package com.obnenor.wallpapers.ui.gallery.photos

import android.view.View
import androidx.core.view.isVisible
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.ui.gallery.CategoryGalleryFragment
import com.obnenor.wallpapers.ui.gallery.photos.preview.PhotoSecretThumnailOverlayView
import com.obnenor.wallpapers.ui.gallery.photos.preview.PhotoThumbnailView

class PhotoGalleryFragment :
    CategoryGalleryFragment<PhotoWallpaper, PhotoGalleryViewModel>(R.layout.item_photo_thumbnail) {

    override fun getViewModelClass() = PhotoGalleryViewModel::class

    override fun bindItem(view: View, wallpaper: PhotoWallpaper) {
        view.findViewById<PhotoThumbnailView>(R.id.thumbnail).wallpaper = wallpaper
        view.findViewById<PhotoSecretThumnailOverlayView>(R.id.secretOverlay).apply {
            // Set on every bind, so a recycled cell does not keep the previous item's overlay.
            isVisible = wallpaper.availability == Availability.SECRET
            if (isVisible) bind(wallpaper)
        }
    }

    companion object {
        fun newInstance() = PhotoGalleryFragment()
    }
}
