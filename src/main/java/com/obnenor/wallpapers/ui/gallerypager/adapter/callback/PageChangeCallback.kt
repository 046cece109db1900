package com.obnenor.wallpapers.ui.gallerypager.adapter.callback

import androidx.viewpager2.widget.ViewPager2

/**
 * The pager's page callback that moves and plays the pages as they are scrolled.
 */
abstract class PageChangeCallback : ViewPager2.OnPageChangeCallback()
