package com.obnenor.wallpapers.ui.gallerypager.adapter.callback

import androidx.viewpager2.widget.ViewPager2
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryPageView

/**
 * Shifts the two pages on screen by the part of the screen scrolled, and plays the selected page
 * while the others of the count pages are paused. Pages are found by their position tag.
 */
class ViewPagerPageCallback(private val viewPager: ViewPager2, private val count: Int) : PageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        page(position)?.setTranslationScreenPart(positionOffset)
        page(position + 1)?.setTranslationScreenPart(positionOffset - 1)
    }

    override fun onPageSelected(position: Int) {
        for (i in 0 until count) {
            if (i != position) page(i)?.pause()
        }
        page(position)?.play()
    }

    private fun page(position: Int): GalleryPageView? = viewPager.findViewWithTag(position)
}
