/*
 * RecyclerView holder that exposes its item view typed as GalleryPageView for binding.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

import androidx.recyclerview.widget.RecyclerView

class PageViewHolder(val view: GalleryPageView) : RecyclerView.ViewHolder(view)
