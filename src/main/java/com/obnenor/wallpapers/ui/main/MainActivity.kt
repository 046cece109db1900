package com.obnenor.wallpapers.ui.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.presentation.base.BaseFragment
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.android.support.SupportAppNavigator

/**
 * The single activity: hosts the screens the router opens, owns the Advertizer and its banner once
 * consent is given, and shows the loading overlay of the session-start ad.
 */
class MainActivity : AppCompatActivity() {

    lateinit var activityComponent: ActivityComponent
        private set
    lateinit var viewModel: MainViewModel
        private set
    private var consentWait: Disposable? = null
    private var advertizer: Advertizer? = null
    private val navigator by lazy { SupportAppNavigator(this, R.id.container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored fragments are attached in super.onCreate and look the component up.
        activityComponent = ActivityComponent(this, (application as App).appComponent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewModel = ViewModelProvider(this, activityComponent).get(MainViewModel::class.java)
        val adsProgress = findViewById<View>(R.id.adsProgress)
        viewModel.adsLoading.observe(this, Observer { adsProgress.isVisible = it })
        // Each event ends the wait at once: the consent or premium screen is up, or the ad is ready.
        viewModel.progressEvent.observe(this, Observer { adsProgress.isVisible = false })
        // The banner follows only what attachAdvertizer posts, never the value from before it.
        viewModel.adsEnabled.observe(this, Observer { enabled ->
            advertizer?.banner?.let { if (enabled) it.show() else it.hide() }
        })
        // No ads before consent: they start once it is given, at once when it is stored.
        consentWait = activityComponent.get(GdprManager::class.java).status.filter { it }.take(1)
            .subscribe { startAds() }
        if (savedInstanceState == null) viewModel.navigateAfterSplash(this)
    }

    private fun startAds() {
        val advertizer = Advertizer(this, AdsKeys())
        this.advertizer = advertizer
        activityComponent.setAdvertizer(advertizer)
        viewModel.attachAdvertizer(advertizer)

        advertizer.banner.setBannerContainer(findViewById(R.id.bannersContainer))
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        activityComponent.appComponent.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        activityComponent.appComponent.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        viewModel.scheduleNotifications()
    }

    override fun onDestroy() {
        consentWait?.dispose()
        viewModel.releaseAdvertizer()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.container)
        if ((screen as? BaseFragment<*>)?.onBackPressed() != true) activityComponent.appComponent.router.exit()
    }

    /** The live wallpaper chooser is about to open: coming back from it starts no new session. */
    fun onBeforeLiveWallpaperChange() {
        viewModel.markSkipNextSession()
    }
}
