package com.obnenor.wallpapers.di.fragments.gifs

import com.obnenor.wallpapers.di.app.AppComponent

/** Builds the GIF gallery's component, which is the app's. */
object ComponentBuilders {

    fun builder() = Builder()

    class Builder {
        private lateinit var appComponent: AppComponent

        fun appComponent(component: AppComponent) = apply { appComponent = component }

        fun build(): AppComponent = appComponent
    }
}
