package com.obnenor.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Tells whether the app is active: true while one of its activities is started. A configuration
 * change does not make it inactive.
 */
object AppStateTracker : Application.ActivityLifecycleCallbacks {

    private val active = BehaviorSubject.create<Boolean>()

    private var application: Application? = null

    private var startedActivities = 0

    fun start(app: Application) {
        if (application === app) return
        application = app
        startedActivities = 0
        app.registerActivityLifecycleCallbacks(ActivityTracker)
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The latest state on subscription, then each change.
     */
    fun observeActive(): Observable<Boolean> = active.distinctUntilChanged()

    override fun onActivityStarted(activity: Activity) {
        if (++startedActivities == 1) active.onNext(true)
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0 && !activity.isChangingConfigurations) active.onNext(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
