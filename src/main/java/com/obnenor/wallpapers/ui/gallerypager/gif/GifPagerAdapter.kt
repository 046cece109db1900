/*
 * Pager adapter for GIF items. The base GalleryAdapter makes each page's view through
 * createItemView, then calls bindItem for the content and bindPage for the access state.
 */
package com.obnenor.wallpapers.ui.gallerypager.gif

import android.content.Context
import android.view.View
import com.obnenor.wallpapers.ui.gallery.gifs.loadGif
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryPageView
import com.obnenor.wallpapers.ui.gallerypager.adapter.PageViewHolder
import io.alterac.blurkit.BlurKit
import pl.droidsonroids.gif.RecyclableGifDrawable

/**
 * Each page plays the GIF in full over a blur of its first frame.
 */
class GifPagerAdapter(
    items: List<GalleryItem.GifItem>,
    settings: AnimatedPagerSettings,
    topInsetsPx: Int
) : GalleryAdapter<GalleryItem.GifItem>(items, settings, topInsetsPx) {

    override fun createItemView(context: Context, viewType: Int): View = GifItemView(context)

    override fun bindItem(holder: PageViewHolder, item: GalleryItem.GifItem, position: Int) {
        // The page wraps the GifItemView made by createItemView, so this cast holds for pages from
        // this adapter.
        val view = holder.view.playablePage as GifItemView
        // Loads the original GIF, with the fixed-width still shown as its preview; the callback
        // receives the loaded drawable.
        loadGif(view.imageView, view.placeholder, view.errorView, item.media.originalImage, item.media.fixedWidthStillImage) { drawable ->
            if (drawable is RecyclableGifDrawable) view.setGifDrawable(drawable)
            // Blurs the current frame at radius 25; a drawable with no frame leaves the background
            // unchanged.
            drawable.currentFrame?.let { view.blurredBg = BlurKit.getInstance().blur(it, BLUR_RADIUS) }
        }
    }

    override fun bindPage(view: GalleryPageView, item: GalleryItem.GifItem) = bindAccessRights(view, item)

    companion object {
        private const val BLUR_RADIUS = 25
    }
}
