/*
 * Gives list screens a diffing adapter. Subclasses choose the layout per view type and fill the
 * views in bindItem, while the base inflates the views, creates the holders and wires clicks. A
 * holder gets a generated binding only for the GIF wallpaper layout; for any other layout its
 * binding is null.
 */
package com.obnenor.wallpapers.core.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.fragment.adapter.ClickedItem
import com.obnenor.wallpapers.databinding.GridItemGifWallpaperBinding

/** Holds an item's view and the binding of its layout, when the layout has one. */
class BaseHolder<B>(itemView: View, val binding: B) : RecyclerView.ViewHolder(itemView)

/**
 * List adapter that inflates getLayoutRes(viewType), binds each item with bindItem and reports
 * clicks with the item and its position.
 */
abstract class BaseAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, BaseHolder<*>>(diffCallback) {

    private var itemClickListener: ((ClickedItem<T>) -> Unit)? = null

    abstract fun getLayoutRes(viewType: Int): Int

    fun setItemClickListener(listener: (ClickedItem<T>) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        val layout = getLayoutRes(viewType)
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val binding = if (layout == R.layout.item_gif_wallpaper) GridItemGifWallpaperBinding.bind(view) else null
        return BaseHolder(view, binding)
    }

    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        val item = getItem(position)
        // The listener reads the holder's position at click time, not the bound one, so a row
        // moved by a later diff reports its current item and position. A click while the row is
        // being removed gives NO_POSITION and is dropped.
        holder.itemView.setOnClickListener {
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) itemClickListener?.invoke(ClickedItem(getItem(current), current))
        }
        bindItem(holder, item)
    }

    open fun bindItem(holder: BaseHolder<*>, item: T) {}
}
