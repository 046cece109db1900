/*
 * Shows gif wallpapers in an 8-column grid of alternating narrow and wide cells, followed by one
 * footer cell. getItemCount adds the footer slot, getItemViewType gives that slot the host type,
 * and getSpanSize turns each type into a width. The footer's view is kept from onCreateViewHolder,
 * so setFooterVisible can toggle it without a rebind, and onBindViewHolder reapplies the stored
 * flag.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.base.adapter.BaseAdapter
import com.obnenor.wallpapers.core.base.adapter.BaseHolder
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.databinding.GridItemGifWallpaperBinding
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper

class GifsAdapter : BaseAdapter<GifWallpaper>(GifDiffCallback()) {
    private fun isLastPosition(position: Int): Boolean = (position == itemCount - 1) && position > 0

    private val spanSize = 8

    /**
     * A narrow and a wide cell fill one 8-column row (3 + 5), and the footer takes the whole row.
     */
    fun getSpanSize(position: Int): Int = when(getItemViewType(position)){
        TYPE_GIF_NARROW -> 3

        TYPE_GIF_WIDE -> 5
        TYPE_GIF_HOST -> spanSize
        else -> spanSize
    }

    /**
     * The extra slot is the footer, added only when there are items, so an empty list shows no
     * footer.
     */
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (count > 0) count + 1 else count
    }

    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    /**
     * Positions 0 to 3 give narrow, wide, wide, narrow, so the rows read 3+5 and then 5+3.
     */
    override fun getItemViewType(position: Int): Int {
        if (isLastPosition(position)) return TYPE_GIF_HOST
        return when(isAlternateSlot(position)) {
            true -> TYPE_GIF_NARROW
            else -> TYPE_GIF_WIDE
        }
    }

    override fun onViewRecycled(holder: BaseHolder<*>) {
        super.onViewRecycled(holder)
        (holder.binding as? GridItemGifWallpaperBinding)?.let {
            GlideHelper.with(it.gifImage).clear(it.gifImage)
            // The image is gone, so the next bind loads again, even for the same gif.
            it.gifImage.setTag(R.id.gifId, null)
        }
    }

    companion object {
        const val TYPE_GIF_NARROW = 0
        const val TYPE_GIF_WIDE = 1
        const val TYPE_GIF_HOST = 2

        /**
         * A remainder of 0 or 3 means narrow, which puts the narrow cell on the left in one row
         * and on the right in the next.
         */
        fun isAlternateSlot(position: Int) : Boolean {
            val relativePosition = position.rem(4)
            return relativePosition == 0 || relativePosition == 3
        }
    }

    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            TYPE_GIF_HOST -> R.layout.item_gif_wallpaper_host
            else -> R.layout.item_gif_wallpaper
        }
    }


    private var footerView: View? = null
    private var footerVisible = false
    /**
     * Only the most recently created footer holder is remembered.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        val holder = super.onCreateViewHolder(parent, viewType)
        if (viewType == TYPE_GIF_HOST) {
            footerView = holder.itemView
        }
        return holder
    }

    /**
     * The footer slot has no item, so it skips the base bind and only applies the stored
     * visibility.
     */
    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        if (isLastPosition(position)) {
            footerView?.isVisible = footerVisible
        }else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The flag is stored as well, so a later bind of the footer applies it too.
     */
    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
        footerView?.isVisible = visible
    }

    /**
     * Any other binding type falls back to the base bind.
     */
    override fun bindItem(holder: BaseHolder<*>, item: GifWallpaper) {
        val binding = holder.binding
        if (binding is GridItemGifWallpaperBinding) {
            loadGif(binding.gifImage, binding.placeholder, binding.error, item.fixedWidthImage, item.fixedWidthStillImage)
        }else{
            super.bindItem(holder, item)
        }
    }
}
