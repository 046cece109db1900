package com.obnenor.wallpapers.di.fragment

import com.obnenor.wallpapers.di.activity.ActivityComponent

/** Builds the crop screen's component, which is its activity's. */
object ComponentFactory {

    fun photoCrop() = Builder()

    class Builder {
        private lateinit var activityComponent: ActivityComponent

        fun withActivityComponent(component: ActivityComponent) = apply { activityComponent = component }

        fun build(): ActivityComponent = activityComponent
    }
}
