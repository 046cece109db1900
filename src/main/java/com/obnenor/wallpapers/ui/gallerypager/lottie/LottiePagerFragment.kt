/*
 * Pager fragment for the lotties of one category. newInstance stores the category id together with
 * the selected wallpaper id under the base class's key. onViewCreated starts the view model with
 * the category before the base setup runs. Each live-wallpaper event from the view model passes
 * its service class to the wallpaper-set plugin's changeLiveWallpaper.
 */
package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.content.Context
import android.os.Bundle
import android.view.View
import com.obnenor.wallpapers.di.screen.AppSubcomponent
import com.obnenor.wallpapers.ui.gallerypager.BaseGalleryPagerFragment
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils
import com.obnenor.wallpapers.utils.extensions.withArguments

class LottiePagerFragment : BaseGalleryPagerFragment<GalleryItem.Lottie, LottiePagerViewModel>() {

    override fun getViewModelClass() = LottiePagerViewModel::class

    override fun createAdapter(
        context: Context,
        list: List<GalleryItem.Lottie>,
        settings: AnimatedPagerSettings,
        topInsetsPx: Int
    ): GalleryAdapter<GalleryItem.Lottie> = LottiePagerAdapter(list, settings, topInsetsPx)

    override fun inject(component: AppSubcomponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing id becomes an empty string. init ignores every call after the first, so a
        // recreated view does not restart the loading.
        viewModel.init(requireArguments().getString(ARG_CATEGORY_ID).orEmpty())
        super.onViewCreated(view, savedInstanceState)
        // Fires once per opened item, with the service class the view model picked.
        LiveDataUtils.observeNonNull(viewModel.liveWallpaperEvent, viewLifecycleOwner) {
            wallpaperSetPlugin.changeLiveWallpaper(it)
        }
    }

    companion object {
        private const val ARG_CATEGORY_ID = "arg_category_id"

        fun newInstance(categoryId: String, wallpaperId: String) = withArguments(LottiePagerFragment()) {
            putString(ARG_CATEGORY_ID, categoryId)
            putString(BaseGalleryPagerFragment.ARG_SELECTED_ID, wallpaperId)
        }
    }
}
