/*
 * Base ListAdapter for a full-screen pager: subclasses create each item's view and bind its data,
 * and the adapter wraps that view in a GalleryPageView that fills the parent. Binding tags each
 * page with its position, so updateItems and setPlaying can later find attached pages under a root
 * view. updateItems replaces the list and rebinds access rights on those pages.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.obnenor.wallpapers.common.adapter.diff.ItemDiffCallback

abstract class GalleryAdapter<T : GalleryItem>(
    private var items: List<T>,
    settings : AnimatedPagerSettings,
    private val topInsetsPx: Int
) : ListAdapter<T, PageViewHolder>(ItemDiffCallback<T>()) {


    init {
        // The list passed in is submitted at construction, so the pager has content before any
        // updateItems call.
        submitList(items)
    }


    final override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // The position is looked up in this adapter's own items field rather than in the
        // ListAdapter's current list; a position outside items binds nothing.
        items.getOrNull(position)?.let { item ->
            bindPosition(holder.view, item, position)
            bindItem(holder, item, position)
        }
    }

    protected open fun bindAccessRights(view : GalleryPageView, item: T) {
        view.accessRights = item.content.availability
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // createItemView must return a view implementing PlayablePage, or setPlayablePageView
        // throws IllegalArgumentException.
        val page = createItemView(parent.context, viewType).wrapPageView(parent.context)
        return PageViewHolder(page)
    }

    private fun bindPosition(itemPageView: GalleryPageView, item: T, position: Int) {
        bindPage(itemPageView, item)
        // The tag lets findPageView and setPlaying locate this page by position; translation is
        // reset because holders are reused for other positions.
        itemPageView.tag = position
        itemPageView.setTranslationScreenPart(0f)
        itemPageView.deviceTopInsetsPx = topInsetsPx
    }

    abstract fun createItemView(context: Context, viewType: Int): View
    abstract fun bindItem(holder: PageViewHolder, item: T, position: Int)

    abstract fun bindPage(view: GalleryPageView, item: T)


    protected fun View.wrapPageView(context: Context): GalleryPageView = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ).run {
        GalleryPageView(context).also {
            it.setPlayablePageView(this@wrapPageView)
            it.layoutParams = this
        }
    }

    open fun updateItems(root : View, items : List<T>) {
        // The new list is handed to ListAdapter, and access rights are rebound on the pages
        // currently found under root.
        this.items = items
        submitList(items)
        for(i  in 0..items.size) {
            val item = items.getOrNull(i)
            if (item != null) {
                findPageView(root, i)?.let {
                    bindAccessRights(it, item)
                }
            }
        }
    }


    protected fun findPageView(root : View, position : Int) : GalleryPageView? {
        // Returns the first view under root whose tag equals the boxed position, or null when no
        // such page is currently attached.
        return root.findViewWithTag<GalleryPageView>(position)
    }

    fun setPlaying(root : View, position: Int, isPlaying: Boolean) {
        if (isPlaying) {
            // pause all
            for(i in 0..items.size) {
                root.findViewWithTag<GalleryPageView>(i)?.pause()
            }
        } else {
            // play selected page only
            root.findViewWithTag<GalleryPageView>(position)?.play()
        }
    }


    fun getItemAt(position: Int): T {
        // Throws IndexOutOfBoundsException for a position outside items.
        return items[position]
    }
}
