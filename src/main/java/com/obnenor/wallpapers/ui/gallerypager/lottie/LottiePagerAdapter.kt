/*
 * Pager adapter for lottie items, built on GalleryAdapter. Each page is a LottieWallpaperView
 * that, when bound, gets the wallpaper's thumbnail and its lottie info. The access step adds a
 * secret flag on top of the base access rights.
 */
package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.content.Context
import android.view.View
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryPageView
import com.obnenor.wallpapers.ui.gallerypager.adapter.PageViewHolder

class LottiePagerAdapter(
    items: List<GalleryItem.Lottie>,
    settings: AnimatedPagerSettings,
    topInsetsPx: Int
) : GalleryAdapter<GalleryItem.Lottie>(items, settings, topInsetsPx) {

    override fun createItemView(context: Context, viewType: Int): View = LottieWallpaperView(context)

    override fun bindItem(holder: PageViewHolder, item: GalleryItem.Lottie, position: Int) {
        (holder.view.playablePage as LottieWallpaperView).apply {
            loadThumbnail(item.lottieWallpaper)
            lottieInfo = item.toLottieInfo()
        }
    }

    override fun bindPage(view: GalleryPageView, item: GalleryItem.Lottie) = bindAccessRights(view, item)

    /**
     * The base rights are bound first, and then the view learns whether the item is SECRET. The
     * as? cast skips any page that is not a LottieWallpaperView.
     */
    override fun bindAccessRights(view: GalleryPageView, item: GalleryItem.Lottie) {
        super.bindAccessRights(view, item)
        (view.playablePage as? LottieWallpaperView)
            ?.setWallpaper(item.content.availability == Availability.SECRET, item.lottieWallpaper)
    }
}
