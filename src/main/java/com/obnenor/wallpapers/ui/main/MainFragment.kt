/*
 * Shows three gallery tabs in a ViewPager2, with a button that opens DevSettingsActivity. The tabs
 * list is the one source for the page count, each tab's title and which gallery fragment a page
 * creates, so reordering it reorders all three together. Each page selection is reported to the
 * activity's MainViewModel as that tab's MainScreenAction.
 */
package com.obnenor.wallpapers.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.dev.settings.DevSettingsActivity
import com.obnenor.wallpapers.ui.gallery.gifs.GifGalleryFragment
import com.obnenor.wallpapers.ui.gallery.lottie.LottieGalleryFragment
import com.obnenor.wallpapers.ui.gallery.photos.PhotoGalleryFragment

/**
 * The main screen: the photo, lottie and GIF galleries as tabs, and the way to the developer settings.
 */
class MainFragment : Fragment() {

    /**
     * Pairs each tab's title resource with its action; the index in this list is the page
     * position.
     */
    private val tabs = listOf(
        R.string.category_static to MainScreenAction.PHOTOS_TAB,
        R.string.category_animated to MainScreenAction.LOTTIES_TAB,
        R.string.category_gifs to MainScreenAction.GIFS_TAB
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.devSettingsButton).setOnClickListener {
            startActivity(Intent(requireContext(), DevSettingsActivity::class.java))
        }
        val pager = view.findViewById<ViewPager2>(R.id.homeFlowPager)
        // FragmentStateAdapter(this) keeps the pages as child fragments tied to this fragment's
        // lifecycle.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size

            // The when covers every MainScreenAction, so adding a constant without a branch fails
            // to compile.
            override fun createFragment(position: Int): Fragment = when (tabs[position].second) {
                MainScreenAction.PHOTOS_TAB -> PhotoGalleryFragment.newInstance()
                MainScreenAction.LOTTIES_TAB -> LottieGalleryFragment.newInstance()
                MainScreenAction.GIFS_TAB -> GifGalleryFragment.newInstance()
            }
        }
        val tabLayout = view.findViewById<TabLayout>(R.id.mainTabs)
        // attach() reads the pager's adapter, so it must run after pager.adapter is set.
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.setText(tabs[position].first) }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Position 1, for example, reports LOTTIES_TAB. Outside MainActivity the safe cast
            // drops the report.
            override fun onPageSelected(position: Int) {
                (activity as? MainActivity)?.viewModel?.onMainAction(tabs[position].second)
            }
        })
    }
}
