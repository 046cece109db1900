package com.obnenor.wallpapers.ui.cropper

import android.app.Application
import android.app.WallpaperManager
import android.graphics.Bitmap
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseViewModel
import com.obnenor.wallpapers.ui.cropper.dialog.WallpaperTarget
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.terrakok.cicerone.Router
import timber.log.Timber
import javax.inject.Inject

/**
 * Sets the cropped bitmap as the wallpaper of the chosen screens, then returns to the pager. A
 * static crop asks for a wallpaper of its own size, so it does not scroll with the home pages.
 */
class CropPresenter @Inject constructor(
    private val app: Application,
    private val router: Router
) : BaseViewModel() {

    private var bitmap: Bitmap? = null
    private var freeCropMode = true

    fun setCroppedBitmap(bitmap: Bitmap, freeCropMode: Boolean) {
        this.bitmap = bitmap
        this.freeCropMode = freeCropMode
    }

    fun onTargetSelected(target: WallpaperTarget) {
        val bitmap = bitmap ?: return
        Completable.fromAction {
            val manager = WallpaperManager.getInstance(app)
            if (!freeCropMode) manager.suggestDesiredDimensions(bitmap.width, bitmap.height)
            manager.setBitmap(bitmap, null, true, target.flags)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ router.exit() }, { Timber.e(it, "error setting wallpaper") })
            .disposeOnClear()
    }

    fun goBack() {
        router.exit()
    }
}
