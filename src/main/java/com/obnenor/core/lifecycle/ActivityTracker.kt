/*
 * Keeps a weak reference to the activity most recently resumed, so resumedActivity gives the
 * foreground activity or null without holding a finished one. It only hears lifecycle events after
 * AppStateTracker.start registers it.
 */
package com.obnenor.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Knows the resumed activity; [AppStateTracker.start] registers it.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var resumed: WeakReference<Activity>? = null

    fun resumedActivity(): Activity? = resumed?.get()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Only a pause of the tracked activity clears it; a pause of any other activity leaves the
        // reference as it is.
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
