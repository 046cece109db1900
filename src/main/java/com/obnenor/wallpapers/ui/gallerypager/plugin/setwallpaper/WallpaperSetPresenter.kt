/*
 * Connects the wallpaper-set view model to the fragment: bind stores the view model, hands it the
 * advertizer and forwards its visibility and loading streams to the callback, while each
 * setWallpaperEvent shows the rate-and-review dialog. That dialog is a lateinit field, so
 * createRateAndReviewDialog has to run before dismissDialog or the event. changeLiveWallpaper
 * separately launches the system live-wallpaper picker.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.service.wallpaper.WallpaperService
import androidx.lifecycle.Observer
import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils
import com.obnenor.wallpapers.core.presentation.plugin.BaseDialogPresenter
import com.obnenor.wallpapers.ui.main.MainActivity
import timber.log.Timber
import kotlin.reflect.KClass

class WallpaperSetPresenter (private val callback: WallpaperSetCallback) : BaseDialogPresenter() {


    private lateinit var viewModel: WallpaperSetViewModel
    private lateinit var rateAndReviewDialog: AlertDialog


    override fun dismissDialog() {
        super.dismissDialog()
        rateAndReviewDialog.dismiss()
    }


    override fun createRateAndReviewDialog() {
        super.createRateAndReviewDialog()
        val builder = AlertDialog.Builder(context)
        val messageFormat = getString(R.string.rate_and_review_dialog_message)
        // The message resource is a format string whose placeholder receives the game_name string.
        val message = String.format(messageFormat, getString(R.string.game_name))

        builder.setMessage(message)
                .setPositiveButton(R.string.ok) { _, _ ->
                    DeviceUtils.openAppPage(builder.context, "com.obnenor.wallpapers")
                    // Opening the store page and then marking the prompt as shown keeps
                    // resolveAction from choosing RATE_AND_REVIEW again.
                    viewModel.applyWallpaperSet()
                }
                .setNegativeButton(R.string.no, DismissClickListener)

        rateAndReviewDialog = builder.create()
    }

    fun bind(vm: WallpaperSetViewModel, advertizer: Advertizer) {
        viewModel = vm
        viewModel.setAdvertizer(advertizer)
        viewModel.let {
            // Observers are tied to the view's lifecycle owner, so they stop delivering once the
            // fragment view is destroyed.
            it.rateAndReviewVisibility.observe(fragment.viewLifecycleOwner, Observer { visible ->
                callback.onDialogVisibilityChanged(visible)
            })
            LiveDataUtils.observeNonNull(it.loadingState, fragment.viewLifecycleOwner) { isVisible ->
                callback.onLoadingStateChanged(isVisible)
            }
            it.setWallpaperEvent.observe(fragment.viewLifecycleOwner, Observer { _ ->
                rateAndReviewDialog.show()
            })
        }
    }

    interface WallpaperSetCallback {
        fun onLoadingStateChanged(value: Boolean)
        fun onDialogVisibilityChanged(value: Boolean)
    }


    fun changeLiveWallpaper(wallpaperClass: KClass<out WallpaperService>) {
        val context = fragment.context
        // Returns without doing anything when the fragment is not attached and has no context.
        context?: return
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        // The extra names a service class packaged in this app, so the picker opens on that
        // wallpaper.
        intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(context, wallpaperClass.java)
        )

        val activity = fragment.activity
        (activity as? MainActivity)?.onBeforeLiveWallpaperChange()

        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.d(e, "not found for CHANGE_LIVE_WALLPAPER")
        }
    }
}
