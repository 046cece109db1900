/*
 * Builds the photo pager's pages on top of GalleryAdapter. Each page is a PhotoPageView: a
 * center-cropped ImageView with a secret overlay stacked above it. bindItem loads the photo's url
 * into the image. bindPage and bindAccessRights re-apply the base access binding and then show or
 * hide the overlay by whether the item's availability is SECRET. Pages follow swipes through
 * setTranslationScreenPart and have nothing to play or pause.
 */
package com.obnenor.wallpapers.ui.gallerypager.photo

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryPageView
import com.obnenor.wallpapers.ui.gallerypager.adapter.PageViewHolder
import com.obnenor.wallpapers.ui.gallerypager.adapter.PlayablePage
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.SecretWallpaperView

class PhotoPagerAdapter(
    items: List<GalleryItem.Photo>,
    settings: AnimatedPagerSettings,
    topInsetsPx: Int
) : GalleryAdapter<GalleryItem.Photo>(items, settings, topInsetsPx) {

    override fun createItemView(context: Context, viewType: Int): View = PhotoPageView(context)

    /**
     * A hard cast: if playablePage is not a PhotoPageView this throws ClassCastException, unlike
     * the safe cast in bindAccessRights.
     */
    override fun bindItem(holder: PageViewHolder, item: GalleryItem.Photo, position: Int) {
        (holder.view.playablePage as PhotoPageView).load(item.photo.url)
    }

    /**
     * Rebinding a page redoes only the access part, not the image load that bindItem does.
     */
    override fun bindPage(view: GalleryPageView, item: GalleryItem.Photo) = bindAccessRights(view, item)

    override fun bindAccessRights(view: GalleryPageView, item: GalleryItem.Photo) {
        // The base access binding runs first. The safe cast that follows skips the overlay for any
        // page that is not a PhotoPageView.
        super.bindAccessRights(view, item)
        (view.playablePage as? PhotoPageView)?.setSecret(item.content.availability == Availability.SECRET, item.photo.url)
    }

    /** A still photo, under the blurred secret cover while it is secret. */
    private class PhotoPageView(context: Context) : FrameLayout(context), PlayablePage {
        private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        private val secretOverlay = SecretWallpaperView(context)

        init {
            addView(image)
            // Added after the image, so the FrameLayout draws the overlay on top of it.
            addView(secretOverlay)
        }

        fun load(url: String) {
            GlideHelper.with(image).load(url).into(image)
        }

        fun setSecret(isSecret: Boolean, url: String) {
            secretOverlay.isVisible = isSecret
            // Only a secret page loads the overlay's background. A page that stops being secret
            // just hides the overlay and keeps what it had loaded.
            if (isSecret) secretOverlay.loadBackground(url)
        }

        override fun setTranslationScreenPart(translationScreenPart: Float) {
            // Moves the image by half the page width per unit of screen part: at 0.5 on a 1080 px
            // page, 0.5 * 1080 / 2 = 270 px.
            image.translationX = translationScreenPart * width / 2
        }

        /**
         * A still image has nothing to pause or resume.
         */
        override fun pause() {}

        override fun play() {}
    }
}
