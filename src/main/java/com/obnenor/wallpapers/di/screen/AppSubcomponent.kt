/*
 * Wraps an ActivityComponent for the pager screens, reading the Advertizer from it and forwarding
 * injection to it, while AppSubcomponentFactory's builder supplies that component.
 */
package com.obnenor.wallpapers.di.screen

import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.di.activity.ActivityComponent

/** The pager screens' component: the activity's, with its Advertizer. */
class AppSubcomponent(private val activityComponent: ActivityComponent) {

    val advertizer: Advertizer
        get() = activityComponent.get(Advertizer::class.java)

    fun inject(target: Any) = activityComponent.inject(target)
}

object AppSubcomponentFactory {

    fun builder() = Builder()

    class Builder {
        private lateinit var activityComponent: ActivityComponent

        fun setActivityComponent(component: ActivityComponent) = apply { activityComponent = component }

        // Throws UninitializedPropertyAccessException unless setActivityComponent ran first.
        fun build() = AppSubcomponent(activityComponent)
    }
}
