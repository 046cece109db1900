/*
 * Loads a Lottie composition for a wallpaper, from a URL or an asset, and scales it so it covers
 * the whole view, as CENTER_CROP does. The canvas is then shifted right by startTranslationX. Each
 * load first drops the previous Rx chain and the previous task's listeners, so a late result from
 * an older load can't replace the newer one. The composition's size is kept in fields, so
 * updateScale can run again whenever the view size changes.
 */
package com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.obnenor.wallpapers.core.data.entities.lottie.info.LottieWallpaperInfo
import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import com.obnenor.wallpapers.ui.widgets.AppLottieAnimationView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.math.floor
import timber.log.Timber
import kotlin.math.max

open class LottieCompositionView : AppLottieAnimationView {

    /**
     * Horizontal canvas shift in pixels, recomputed by updateScale and applied in translateCanvas
     * before every draw.
     */
    protected var startTranslationX: Float = 0f

    private var disposable: Disposable? = null

    // The task now loading and its listeners, taken off it when another load begins.
    private var compositionTask: LottieTask<LottieComposition>? = null
    private var compositionListener: LottieListener<LottieComposition>? = null
    private var failureListener: LottieListener<Throwable>? = null

    protected var compositionWidth = 0
    protected var compositionHeight = 0

    var lottieInfo: LottieWallpaperInfo?=null
        private set

    /**
     * When true, playback starts as soon as a loaded composition is attached.
     */
    protected var startPlayingOnStart: Boolean = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    open fun updateScale() {
        if (compositionHeight > 0 && compositionWidth > 0) {
            // Takes the larger ratio so both sides reach the view edges. For a 1080x1920 view and
            // an 800x1200 composition this is max(1.35, 1.6) = 1.6.
            val scale = Math.max(
                width.toFloat() / compositionWidth,
                height.toFloat() / compositionHeight
            )
            setScale(scale)
            // Reads back the scale that setScale just applied, so the shift matches what is drawn.
            startTranslationX =
                computeStartTranslation(width, compositionWidth, this.scale)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Translating before super.onDraw moves the drawable's output. Subclasses can override
        // translateCanvas to change the shift.
        translateCanvas(canvas)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScale()
    }

    protected open fun translateCanvas(canvas: Canvas?) {
        canvas?.translate(startTranslationX, 0f)
    }

    fun loadLottieInfo(lottieWallpaperInfo: LottieWallpaperInfo?, onErrorLoading: () -> Unit) {
        lottieInfo = lottieWallpaperInfo
        // Clears the old drawable at once, so the view shows nothing rather than the previous
        // wallpaper while the new one loads. A null info stops here and leaves the view empty.
        setImageDrawable(null)
        disposable?.dispose()
        // Detaches this view's listeners from the earlier task, so its result or failure no longer
        // reaches this view.
        compositionTask?.removeListener(compositionListener)?.removeFailureListener(failureListener)
        lottieInfo?.let { info ->
            val drawableTask = when (val fileInfo=info.getBackgroundFileInfo()) {
                is RemoteFileInfo -> {
                    LottieCompositionFactory.fromUrl(
                        context,
                        RemotePaths.getPathToBackground(fileInfo.name)
                    )
                }
                is AssetFileInfo -> {
                    LottieCompositionFactory.fromAsset(context, fileInfo.getLottiePath())
                }
            }

            loadComposition(drawableTask, onErrorLoading)
        }
    }

    open protected fun onCompositionLoaded(lottieDrawable: LottieDrawable) {}

    private fun loadComposition(task: LottieTask<LottieComposition>, onErrorLoading: () -> Unit) {
        compositionTask = task
        compositionListener = object : LottieListener<LottieComposition> {
            override fun onResult(composition: LottieComposition?) {
                // A missing composition gives zero sizes, and updateScale then leaves the scale
                // unchanged.
                compositionWidth = composition?.bounds?.width() ?: 0
                compositionHeight = composition?.bounds?.height() ?: 0
                updateScale()
                clear()

                // Detaches the drawable and drops its old composition on the main thread, sets the
                // new composition on an io thread, then reattaches this view as the callback. The
                // Disposable is kept, so a new load can cancel this chain.
                disposable = Single.fromCallable {
                    lottieDrawable.callback = null
                    lottieDrawable.clearComposition()
                }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map {
                        lottieDrawable.apply {
                            setComposition(composition)
                            callback = this@LottieCompositionView
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        Timber.e(it, "error setting lottie composition")
                    }, onSuccess = { drawable ->
                        setImageDrawable(null)
                        setImageDrawable(drawable)
                        drawable.invalidateSelf()

                        if (startPlayingOnStart) {
                            playAnimation()
                        }
                        requestLayout()
                        onCompositionLoaded(drawable)
                    })

            }
        }
        task.addListener(compositionListener)
        // Kept in a field, like the result listener, so the next load can remove it.
        failureListener = LottieListener<Throwable> { onErrorLoading.invoke() }
        task.addFailureListener(failureListener)
    }

    // Half of the scaled composition's overflow past the view width, one pixel less, never negative
    private fun computeStartTranslation(iconWidth: Int, compositionWidth: Int, scale: Float): Float {
        // For the 1.6 scale above: (1280 - 1080) / 2 = 100, minus 1 gives 99. A composition that
        // does not overflow gives a negative value, which becomes 0.
        return max(floor((scale * compositionWidth - iconWidth) / 2.0).toFloat() - 1, 0f)
    }
}
