/*
 * Pager fragment for GIF search results. The arguments written by newInstance carry the gallery's
 * GIFs, the page number, the query and the selected id. onViewCreated hands the first three to the
 * view model before the base class's own setup runs. A page callback asks for the next page once
 * the last item is selected, and a successful download passes the view model's service class to
 * the plugin that changes the live wallpaper.
 */
package com.obnenor.wallpapers.ui.gallerypager.gif

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.obnenor.wallpapers.di.screen.AppSubcomponent
import com.obnenor.wallpapers.ui.gallery.gifs.LoadResult
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.BaseGalleryPagerFragment
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils
import com.obnenor.wallpapers.utils.extensions.withArguments

/**
 * The GIFs of a search, from the page the gallery showed; the last page loads the next one, and a
 * downloaded GIF opens the chooser of its live wallpaper.
 */
class GifPagerFragment : BaseGalleryPagerFragment<GalleryItem.GifItem, GifPagerViewModel>() {

    override fun getViewModelClass() = GifPagerViewModel::class

    override fun createAdapter(
        context: Context,
        list: List<GalleryItem.GifItem>,
        settings: AnimatedPagerSettings,
        topInsetsPx: Int
    ): GalleryAdapter<GalleryItem.GifItem> = GifPagerAdapter(list, settings, topInsetsPx)

    override fun inject(component: AppSubcomponent) = component.inject(this)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was made without arguments, that is, not through
        // newInstance.
        val args = requireArguments()
        // Called before super.onViewCreated, so the search is set before any base-class setup
        // runs.
        viewModel.initSearch(
            args.getSerializable(ARG_GIFS) as List<GifWallpaper>,
            args.getInt(ARG_PAGE),
            args.getSerializable(ARG_SEARCH) as GifSearchQuery
        )
        super.onViewCreated(view, savedInstanceState)
        galleryViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Selecting the last position or beyond asks for more; with 10 items, position 9
                // triggers it. An empty list gives -1, so any selection triggers it.
                if (position >= viewModel.items.value.orEmpty().size - 1) viewModel.loadNextPage()
            }
        })
        LiveDataUtils.observeNonNull(viewModel.downloadState, viewLifecycleOwner) {
            // Any other download result is ignored here.
            if (it is LoadResult.Success) wallpaperSetPlugin.changeLiveWallpaper(viewModel.wallpaperServiceClass())
        }
    }

    companion object {
        private const val ARG_GIFS = "arg_gifs"
        private const val ARG_PAGE = "arg_page"
        private const val ARG_SEARCH = "arg_search"

        fun newInstance(gifs: List<GifWallpaper>, selectedId: String, page: Int, search: GifSearchQuery) =
            withArguments(GifPagerFragment()) {
                // Copied into an ArrayList, because Bundle needs a Serializable and ArrayList is
                // one.
                putSerializable(ARG_GIFS, ArrayList(gifs))
                // Stored under the base fragment's shared key, not one of this class's own keys.
                putString(BaseGalleryPagerFragment.ARG_SELECTED_ID, selectedId)
                putInt(ARG_PAGE, page)
                putSerializable(ARG_SEARCH, search)
            }
    }
}
