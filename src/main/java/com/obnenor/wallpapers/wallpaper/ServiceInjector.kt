package com.obnenor.wallpapers.wallpaper

import android.app.Service
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.di.app.AppComponent

/**
 * The graph that fills a GIF wallpaper service's @Inject fields.
 */
object ServiceInjector {
    fun component(service: Service): AppComponent = (service.application as App).appComponent
}
