package com.obnenor.wallpapers.livewallpaper

import android.app.Service
import com.obnenor.wallpapers.di.app.AppComponent
import com.obnenor.wallpapers.wallpaper.ServiceInjector

/**
 * The graph that fills a Lottie wallpaper service's @Inject fields.
 */
object WallpaperInjector {
    fun get(service: Service): AppComponent = ServiceInjector.component(service)
}
