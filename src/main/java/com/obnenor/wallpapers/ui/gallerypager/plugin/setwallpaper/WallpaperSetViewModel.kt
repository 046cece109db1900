/*
 * Contract between the set-wallpaper presenter and its view model: observable state streams, a
 * one-shot event that opens the rate dialog, and two inputs.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import androidx.lifecycle.LiveData
import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent

interface WallpaperSetViewModel {

    val rateAndReviewVisibility: LiveData<Boolean>

    val loadingState: LiveData<Boolean>

    val setWallpaperEvent: SingleLiveEvent<Void>

    fun setAdvertizer(advertizer: Advertizer)

    fun applyWallpaperSet()
}
