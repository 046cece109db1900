package com.obnenor.wallpapers.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.presentation.base.BaseFragment
import ru.terrakok.cicerone.android.support.SupportAppNavigator

/**
 * The single activity: hosts the screens the router opens, owns the Advertizer and its banner.
 */
class MainActivity : AppCompatActivity() {

    lateinit var activityComponent: ActivityComponent
        private set
    lateinit var viewModel: MainViewModel
        private set
    private lateinit var advertizer: Advertizer
    private val navigator by lazy { SupportAppNavigator(this, R.id.container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored fragments are attached in super.onCreate and look the component up.
        activityComponent = ActivityComponent(this, (application as App).appComponent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        advertizer = Advertizer(this, AdsKeys())
        activityComponent.setAdvertizer(advertizer)
        viewModel = ViewModelProvider(this, activityComponent).get(MainViewModel::class.java)
        viewModel.attachAdvertizer(advertizer)

        advertizer.banner.setBannerContainer(findViewById(R.id.bannersContainer))
        viewModel.adsEnabled.observe(this, Observer {
            if (it) advertizer.banner.show() else advertizer.banner.hide()
        })
        if (savedInstanceState == null) viewModel.navigateAfterSplash(this)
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
