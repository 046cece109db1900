/*
 * Wraps each wallpaper kind shown in the pager together with its download state, and defines how
 * list diffing compares items. Identity is the wallpaper id alone. Content equality also needs the
 * same subtype and an equal DownloadingState. setState returns a modified copy instead of mutating
 * the item.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

import com.obnenor.wallpapers.common.adapter.diff.DiffItem
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.core.model.entities.wallpaper.lottie.LottieInfo
import com.obnenor.wallpapers.domain.models.AppWallpaper
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingState
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingStateHolder
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper

sealed class GalleryItem(val content: AppWallpaper): DiffItem {

    val key = content.id


    override fun isSameItem(item: DiffItem): Boolean {
        // Subtype is ignored here, so a GifItem and a Photo sharing an id count as the same item,
        // and their isSameContent then returns false because the cast fails.
        return content.id == (item as? GalleryItem)?.content?.id
    }


    data class GifItem(
        val media: GifWallpaper,
        override val downloadingState: DownloadingState = DownloadingState()
    ): GalleryItem(media), DownloadingStateHolder {

        /**
         * The data class copy builds a new item with the same media and the given state.
         */
        override fun setState(downloadingState: DownloadingState): DownloadingStateHolder =
            this.copy(downloadingState = downloadingState)

        override fun isSameContent(item: DiffItem): Boolean {
            // Availability and other wallpaper fields are not compared, so two items with equal
            // ids and equal states are reported as the same content even if those fields differ.
            return (item as? GifItem)?.let {
                isSameItem(item) && this.downloadingState == it.downloadingState
            } ?: false
        }
    }

    data class Photo(
        val photo: PhotoWallpaper,
        override val downloadingState: DownloadingState = DownloadingState()
    ): GalleryItem(photo), DownloadingStateHolder {

        override fun setState(downloadingState: DownloadingState): DownloadingStateHolder =
            this.copy(downloadingState = downloadingState)

        override fun isSameContent(item: DiffItem): Boolean {
            return (item as? Photo)?.let {
                isSameItem(item) && this.downloadingState == it.downloadingState
            } ?: false
        }
    }

    data class Lottie(
        val lottieWallpaper: LottieWallpaper,
        override val downloadingState: DownloadingState = DownloadingState()
    ): GalleryItem(lottieWallpaper), DownloadingStateHolder {

        override fun setState(downloadingState: DownloadingState): DownloadingStateHolder =
            this.copy(downloadingState = downloadingState)

        override fun isSameContent(item: DiffItem): Boolean {
            return (item as? Lottie)?.let {
                isSameItem(item) && this.downloadingState == it.downloadingState
            } ?: false
        }

        fun toLottieInfo(): LottieInfo =
            LottieInfo(
                lottieWallpaper.id,
                lottieWallpaper.previewUrl,
                lottieWallpaper.animationUrl,
            )
    }

}
