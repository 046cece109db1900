/*
 * Builds the gallery screen from two LiveData streams of the view model: the category list
 * rebuilds the tab row, and the wallpaper list replaces the grid. Selecting a tab sends its id
 * back to the view model, which then emits that tab's wallpaper list. The data therefore loops
 * from the tabs to the view model and on to the grid. Subclasses give the cell layout through the
 * constructor and fill each cell in bindItem. A click passes the wallpaper under it to the view
 * model.
 */
package com.obnenor.wallpapers.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.RoomLocalDataSource.Companion.NEW_TAB
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.RoomLocalDataSource.Companion.TOP_TAB
import com.obnenor.wallpapers.domain.models.AppWallpaper
import com.obnenor.wallpapers.presentation.base.BaseFragment
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils

/**
 * New, Popular and category tabs over a grid of thumbnails; itemLayout's view is filled by
 * bindItem, and a click opens the wallpaper's pager.
 */
abstract class CategoryGalleryFragment<W : AppWallpaper, VM : CategoryGalleryViewModel<W>>(
    private val itemLayout: Int
) : BaseFragment<VM>() {

    override fun getLayoutResId() = R.layout.fragment_gallery_categories

    /**
     * Called for every bound cell, recycled ones included, so it must set every part of the view
     * it touches.
     */
    protected abstract fun bindItem(view: View, wallpaper: W)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ThumbnailsAdapter()
        view.findViewById<RecyclerView>(R.id.imagesRecycler).apply {
            layoutManager = GridLayoutManager(context, COLUMNS_COUNT)
            this.adapter = adapter
        }
        val tabs: TabLayout = view.findViewById(R.id.tabLayout)
        // Adding a tab with selection true fires onTabSelected, which sends the already selected
        // id again; distinctUntilChanged in the view model drops that repeat.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tag holds the category id set when the tab was built; a tab without a String tag
            // would throw here.
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.selectCategory(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each emission rebuilds every tab: New and Popular first, then one tab per stored
        // category, whose id serves as both title and tag. The tab matching the current selection
        // is selected as it is added, so the selection survives a refresh.
        LiveDataUtils.observeNonNull(viewModel.categories, viewLifecycleOwner) { categories ->
            tabs.removeAllTabs()
            val newAndPopular = listOf(
                NEW_TAB to getString(R.string.category_animated_new),
                TOP_TAB to getString(R.string.category_popular)
            )
            (newAndPopular + categories.map { it.id to it.id }).forEach { (id, title) ->
                tabs.addTab(tabs.newTab().setText(title).setTag(id), id == viewModel.selectedCategoryId)
            }
        }
        // submit replaces the whole list and redraws every cell.
        LiveDataUtils.observeNonNull(viewModel.wallpapers, viewLifecycleOwner) { adapter.submit(it) }
    }

    /**
     * An inner class, so it can reach the fragment's itemLayout, bindItem and viewModel.
     */
    private inner class ThumbnailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = emptyList<W>()

        fun submit(wallpapers: List<W>) {
            items = wallpapers
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * There is one view type, and the holder is an empty anonymous subclass because cells are
         * filled through bindItem, not through holder fields.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val wallpaper = items[position]
            bindItem(holder.itemView, wallpaper)
            // The listener captures this position's wallpaper and is replaced on each rebind.
            holder.itemView.setOnClickListener { viewModel.onWallpaperClicked(wallpaper) }
        }
    }

    companion object {
        private const val COLUMNS_COUNT = 3
    }
}
