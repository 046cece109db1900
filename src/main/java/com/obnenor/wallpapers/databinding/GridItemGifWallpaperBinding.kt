/*
 * Looks up a GIF grid cell's image, placeholder and error views once by id, so a view holder can
 * keep them without searching again.
 */
package com.obnenor.wallpapers.databinding

import android.view.View
import android.widget.ImageView
import com.obnenor.wallpapers.R

/** The views of a GIF grid cell (layout item_gif_wallpaper). */
class GridItemGifWallpaperBinding(val root: View, val gifImage: ImageView, val placeholder: View, val error: View) {
    companion object {
        fun bind(view: View) = GridItemGifWallpaperBinding(
            view, view.findViewById(R.id.gifImage), view.findViewById(R.id.placeholder), view.findViewById(R.id.error)
        )
    }
}
