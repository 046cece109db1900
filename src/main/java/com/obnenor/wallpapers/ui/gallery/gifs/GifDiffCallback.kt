/*
 * Tells DiffUtil how to match gif wallpapers between list versions: items match by id, and their
 * contents count as equal whenever the ids match.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import androidx.recyclerview.widget.DiffUtil
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper

class GifDiffCallback : DiffUtil.ItemCallback<GifWallpaper>() {
    override fun areItemsTheSame(oldItem: GifWallpaper, newItem: GifWallpaper): Boolean
            = newItem.id == oldItem.id

    override fun areContentsTheSame(oldItem: GifWallpaper, newItem: GifWallpaper): Boolean
            = areItemsTheSame(oldItem, newItem)
}
