package com.obnenor.wallpapers.core.system.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs actions while one of the app's activities is resumed, or holds them until one resumes
 * (e.g. back from a full-screen ad). It is made on demand by a screen, so it starts as active.
 */
@Singleton
class ActivityLifecycleState @Inject constructor(app: Application) {

    private var resumed = 1
    private val pending = mutableListOf<() -> Unit>()

    init {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed++
                val actions = pending.toList()
                pending.clear()
                actions.forEach { it() }
            }

            override fun onActivityPaused(activity: Activity) {
                resumed = maxOf(0, resumed - 1)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun runWhenActive(action: () -> Unit) {
        if (resumed > 0) action() else pending += action
    }
}
