/*
 * Each screen subclass fixes its event name and builds a fresh parameter Bundle on every params
 * call; a null id is stored as a null string value.
 */
package com.obnenor.wallpapers.analytics.events.screens

import android.os.Bundle
import com.obnenor.wallpapers.ui.gallerypager.gif.GifSearchQuery

/** A screen as analytics sees it: its name and parameters. */
sealed class AnalyticsScreen(val name: String) {

    abstract fun params(): Bundle

    class GifScreen(
        private val query: GifSearchQuery,
        private val defaultGallery: Boolean,
        private val id: String?
    ) : AnalyticsScreen("gif_screen") {
        /**
         * The GIF screen adds the search keyword and whether the default gallery is shown to the
         * id parameter that the other screens also send.
         */
        override fun params() = Bundle().apply {
            putString("query", query.keyword)
            putBoolean("default_gallery", defaultGallery)
            putString("id", id)
        }
    }

    class PhotoScreen(private val id: String?) : AnalyticsScreen("photo_screen") {
        override fun params() = Bundle().apply { putString("id", id) }
    }

    class LottieScreen(private val id: String?) : AnalyticsScreen("lottie_screen") {
        override fun params() = Bundle().apply { putString("id", id) }
    }
}
