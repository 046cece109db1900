package com.obnenor.wallpapers

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.obnenor.subs.manager.SubscriptionsSdk
import com.obnenor.wallpapers.di.app.AppComponent
import timber.log.Timber

/**
 * Starts logging, the object graph, WorkManager (its own start-up provider is not merged into this
 * manifest) and the subscriptions SDK.
 */
class App : Application() {

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        appComponent = AppComponent(this)
        WorkManager.initialize(this, Configuration.Builder().build())
        SubscriptionsSdk.initialize(this) {}
    }
}
