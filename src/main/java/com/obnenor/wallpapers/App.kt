package com.obnenor.wallpapers

import android.app.Application
import androidx.work.Configuration
import com.obnenor.subs.manager.SubscriptionsSdk
import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.di.app.AppComponent
import timber.log.Timber

/**
 * Starts logging, the object graph and the subscriptions SDK, and configures WorkManager, which
 * starts on its first use (its own start-up provider is not merged into this manifest).
 */
class App : Application(), Configuration.Provider {

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        appComponent = AppComponent(this)
        RemotePaths.devSettings = appComponent.get(DevSettingsRepository::class.java)
        SubscriptionsSdk.initialize(this) { setSourceUrl("market://details?id=$packageName") }
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
