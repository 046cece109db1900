/*
 * Screen for cropping one picture into a wallpaper. The URI from the arguments is loaded into
 * cropImageView, and only after the load does the code size the minimum frame, start following the
 * crop center and apply the free or static mode. Each crop-center change moves phoneOverlayView,
 * whose size comes from screenRatio and the frame sizes that getCropSize stores. Tabs switch
 * between a free frame and one locked to the screen ratio. The crop button crops the bitmap, may
 * trim it and hands it to the presenter, then either asks for a target in a dialog on dual screens
 * or uses the home target.
 */
package com.obnenor.wallpapers.ui.cropper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.updateLayoutParams
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.di.app.AppComponent
import com.obnenor.wallpapers.di.fragment.ComponentFactory
import com.obnenor.wallpapers.presentation.base.BaseFragment
import com.obnenor.wallpapers.ui.cropper.dialog.CropDialog
import com.obnenor.wallpapers.ui.cropper.dialog.WallpaperTarget
import com.obnenor.wallpapers.utils.extensions.dp
import com.obnenor.wallpapers.utils.extensions.enableSwipeClose
import com.obnenor.wallpapers.utils.extensions.isSingleInnerHingeRotated
import com.obnenor.wallpapers.utils.extensions.launcher
import com.obnenor.wallpapers.utils.extensions.screenSize
import com.obnenor.wallpapers.utils.extensions.withArguments
import com.google.android.material.tabs.TabLayout
import com.isseiaoki.simplecropview.CropImageView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_photo_crop.*
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class PhotoCropFragment : BaseFragment<CropPresenter>() {

    companion object {
        private const val ARG_URI = "arg_uri"

        /**
         * Launchers in this list get only the static mode: the free tab is hidden and the free
         * mode is never applied on load.
         */
        private val ignoredLaunchers = listOf(
                "com.sec.android.app.launcher"
        )

        fun newInstance(uri: Uri) = PhotoCropFragment().also {
            withArguments(it) { putString(ARG_URI, uri.toString()) }
        }
    }

    override fun getViewModelClass() = CropPresenter::class

    override fun getLayoutId(): Int = R.layout.fragment_photo_crop

    private var minFrameSizePx = 0
    /**
     * Frame size in view pixels, written by getCropSize and used to turn the relative crop center
     * into overlay translation.
     */
    private var frameWidth = 0f
    private var frameHeight = 0f

    private var loadDisposable: Disposable? = null
    /**
     * Set while the target dialog is open, blocking a second crop until the dialog reports it
     * closed.
     */
    private var isCropping: Boolean = false
    private var overlayInitialized: Boolean = false
    private var screenRatio: Float = 1f
    private var freeCropMode: Boolean = true
    private var launcherSupported: Boolean = true

    private fun observeCropCenter() {
        cropImageView.onCropCenterChangeListener = { pointRel ->
            if (!overlayInitialized) {
                overlayInitialized = true
                val frameSize = getOverlaySize()

                phoneOverlayView.updateLayoutParams {
                    // The overlay is sized once, on the first center event, with extra dp added
                    // around the frame size.
                    width = frameSize.x.roundToInt() + 6.dp
                    height = frameSize.y.roundToInt() + 18.dp
                }
            }
            phoneOverlayView.run {
                // A center of 0.75 with frameWidth 800 shifts the overlay by +200 px from its
                // centered position.
                translationX = (pointRel.x - 0.5f) * frameWidth
                translationY = (pointRel.y - 0.5f) * frameHeight
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
    }

    override fun onDestroyView() {
        // The load's callback reads this view, so it ends with it.
        loadDisposable?.dispose()
        enableSwipeClose(this, true)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        enableSwipeClose(this, false)
        // Clears the flag set in saveCroppedBitmap, so layout runs again once the fragment is back
        // in front.
        cropImageView?.preventRecalculatingFrameRect = false
    }
    
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rawUri = arguments?.getString(ARG_URI)

        if (rawUri == null || rawUri.isEmpty()) throw IllegalAccessException("Photo crop: uri is null or empty")

        val uri = Uri.parse(rawUri)
        launcherSupported = isNotIgnoredLauncher(view.context.launcher)
        // The ratio must be known before the load finishes, since getCropSize and both modes read
        // it.
        updateScreenRatio(view.context)
        loadDisposable = cropImageView
                .load(uri)
                .executeAsCompletable()
                .subscribe(Action {
                    // Runs only after loading, because getCropSize reads the loaded bitmap and the
                    // laid-out view size.
                    minFrameSizePx = getCropSize()
                    cropImageView.setMinFrameSizeInPx(minFrameSizePx)
                    observeCropCenter()

                    if (launcherSupported) applyFreeMode(false)
                    else applyStaticMode(false)
                }, Consumer { Timber.d(it, "error loading") })

        cropButton.setOnClickListener {
            if (!isCropping) {
                // Errors are only logged. A success may trim the bitmap before handing it on.
                cropImageView.cropAsSingle().subscribeBy(
                        { Timber.d(it, "error cropping") },
                        { saveCroppedBitmap(applyHuaweiFix(it)) }
                )
            }
        }

        setupTabs()

        btnClose.setOnClickListener {
            presenter.goBack()
        }
    }

    private fun getCropSize(): Int {
        val viewMaxWidth = cropImageView.width - cropImageView.paddingLeft - cropImageView.paddingRight
        val viewMaxHeight = cropImageView.height - cropImageView.paddingBottom - cropImageView.paddingTop
        val bitmapRatio = cropImageView.imageBitmap.width.toFloat() / cropImageView.imageBitmap.height
        // The shorter content side bounds the frame, and the other side follows the bitmap ratio.
        // For example, content 1000x800 with bitmap ratio 1.2 gives frameHeight 800 and frameWidth
        // 960. Unrotated, with screenRatio 0.5, the size is 400, the width of a screen-shaped
        // frame of full height.
        val size = if (viewMaxHeight < viewMaxWidth) {
            frameHeight =  viewMaxHeight.toFloat()
            frameWidth =  frameHeight * bitmapRatio
            if(context?.isSingleInnerHingeRotated == true) frameWidth / screenRatio else frameHeight * screenRatio
        } else {
            frameWidth = viewMaxWidth.toFloat()
            frameHeight = frameWidth / bitmapRatio
            if(context?.isSingleInnerHingeRotated == true) frameWidth / screenRatio else frameHeight * screenRatio
        }

        return size.roundToInt()
    }

    private fun getOverlaySize(): PointF {
        val size = getCropSize().toFloat()
        // The result is the width and height of a screen-shaped frame. The unrotated example above
        // gives 400 by 800.
        return if (context?.isSingleInnerHingeRotated == true) {
            PointF(size * screenRatio, size)
        } else {
            PointF(size, size / screenRatio)
        }
    }

    // Huawei workaround: trims wide bitmaps horizontally around their center
    private fun applyHuaweiFix(source: Bitmap): Bitmap {
        // A null context fails this check, so the bitmap is returned as is.
        if (context?.isSingleInnerHingeRotated == false) {
            val manufacturer = Build.MANUFACTURER
            if (manufacturer.equals("Huawei", ignoreCase = true)) {
                if (source.width < source.height) return source
                val currentDiff = source.width - source.height
                // The difference is rounded up to even, with a minimum of 2. A 1201x1000 bitmap
                // gives 202, cut to x 101 and width 999. A square 1000x1000 gives 2, cut to x 1
                // and width 998.
                val diff = max(if (currentDiff % 2 == 1) currentDiff + 1 else currentDiff, 2)
                return Bitmap.createBitmap(source, diff / 2, 0, source.width - diff, source.height)
            }
        }
        return source
    }

    /**
     * A null launcher is not in the list, so it counts as supported.
     */
    private fun isNotIgnoredLauncher(launcher: String?) = ignoredLaunchers.contains(launcher).not()

    override fun injectDependencies(
            appComponent: AppComponent,
            activityComponent: ActivityComponent
    ) {
        ComponentFactory
                .photoCrop()
                .withActivityComponent(activityComponent)
                .build()
                .inject(this)
    }

    private fun setupTabs() {
        val freeTab = motionTabs.newTab()
        freeTab.text = getString(R.string.category_scrolling)

        // Whichever tab is added first becomes selected. Without the free tab, the row is hidden,
        // though the static tab is still added.
        if (isNotIgnoredLauncher(context?.launcher)) {
            motionTabs.addTab(freeTab)
        } else {
            motionTabs.visibility = View.INVISIBLE
        }

        val staticTab = motionTabs.newTab()
        staticTab.text = getString(R.string.category_static)
        motionTabs.addTab(staticTab)

        // The listener is attached after the tabs, so the initial mode comes from the load
        // callback, not from here.
        motionTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab) {
                    staticTab -> applyStaticMode(true)
                    freeTab -> applyFreeMode(true)
                    else -> {
                    }
                }
            }
        })

    }

    private fun applyStaticMode(animate: Boolean) {
        freeCropMode = false
        // The ratio is passed as integers scaled by 1000, so a screenRatio of 0.5625 gives
        // 563:1000. The animation runs 200 ms only on tab switches.
        cropImageView.setCustomRatio((screenRatio * 1000).roundToInt(), 1000, if (animate) 200 else 0)

        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW)
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW)
    }

    private fun applyFreeMode(animate: Boolean) {
        freeCropMode = true
        cropImageView.setCropMode(CropImageView.CropMode.FREE, if (animate) 200 else 0)

        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS)
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS)
    }

    private fun saveCroppedBitmap(bitmap: Bitmap) {
        presenter.setCroppedBitmap(bitmap, freeCropMode)
        if (DualScreenSupport.isDualScreen) {
            val dialog = CropDialog()
            dialog.setOnTargetSelectedListener { presenter.onTargetSelected(it) }
            dialog.setOnClosedListener { isCropping = false }
            // Layout is frozen while the dialog covers the view, and onResume releases it.
            cropImageView.preventRecalculatingFrameRect = true
            isCropping = true
            dialog.show(childFragmentManager, "crop_dialog")
        } else {
            presenter.onTargetSelected(WallpaperTarget.HOME)
        }
    }

    private fun updateScreenRatio(context: Context) {
        val screenSize = context.screenSize()

        // When rotated, the width is the long side, so the ratio exceeds 1. Otherwise 1080x1920
        // gives 1080 / 1920 = 0.5625.
        val screenWidth: Float = if (context.isSingleInnerHingeRotated) {
            max(screenSize.x, screenSize.y).toFloat()
        } else {
            min(screenSize.x, screenSize.y).toFloat()
        }

        val screenHeight: Float = if (context.isSingleInnerHingeRotated) {
            min(screenSize.x, screenSize.y).toFloat()
        } else {
            max(screenSize.x, screenSize.y).toFloat()
        }

        screenRatio = screenWidth / screenHeight
    }
}
