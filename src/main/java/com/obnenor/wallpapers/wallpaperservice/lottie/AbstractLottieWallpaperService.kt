/*
 * Plays a Lottie composition as a live wallpaper, with optional tilt-driven parallax. The
 * service's onCreate runs the subclass's injectDependencies, and then onCreateEngine builds a
 * LottieEngine. When the engine is created it asks lottieSourceInteractor for a CompositionSource
 * and loads it into a LottieDrawable. It scales the drawable to cover the surface and, for
 * parallax sources, ties named layers to ParallaxController's sensor offsets. onFrame starts a
 * ParallaxAnimationBuilder speed animation whenever none is running and the engine is not paused.
 * drawFrame paints the drawable through a centring matrix plus the horizontal offset, then the
 * optional FPS overlay.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.os.Handler
import android.view.SurfaceHolder
import com.airbnb.lottie.LottieDrawable
import com.obnenor.wallpapers.config.flags.RemoteFlags
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.livewallpaper.base.BaseWallpaperService
import com.obnenor.wallpapers.livewallpaper.base.ParallaxSupport
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.livewallpaper.source.WallpaperType
import com.obnenor.wallpapers.notifications.NotificationsWrapper
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import timber.log.Timber
import javax.inject.Inject

abstract class AbstractLottieWallpaperService : BaseWallpaperService() {

    @Inject
    protected lateinit var lottieSourceInteractor: LottieSourceInteractor

    @Inject
    protected lateinit var generalSettingsRepo: GeneralSettings

    @Inject
    protected lateinit var lottieCompositionSource: LottieCompositionSource

    @Inject
    protected lateinit var notificationsWrapper: NotificationsWrapper

    abstract fun injectDependencies()

    abstract val wallpaperType: WallpaperType


    override fun onCreate() {
        injectDependencies()
    }

    override fun onCreateEngine(): Engine {
        return LottieEngine(generalSettingsRepo)
    }

    inner class LottieEngine(generalSettingsRepo: GeneralSettings) : BaseEngine(generalSettingsRepo) {
        private var lottieDrawable: LottieDrawable? = null
        private var imageWidth: Int = 0
        private var imageHeight: Int = 0
        private var parallaxFactor = 0f
        private var animator: ValueAnimator? = null
        private var parallaxEnabled = false
        /**
         * Read once when the engine is built, so a later change to the setting does not reach an
         * existing engine.
         */
        private var hardwareAccelerated: Boolean = contentRepository().hardwareAcceleration().get()
        private val drawableCallback = LottieCallbackView(this@AbstractLottieWallpaperService)
        private val transformMatrix = Matrix()
        private var compositionSource: CompositionSource? = null
        private val fpsOverlay = TextOverlayDrawer()
        private val parallaxController = ParallaxController()

        /**
         * Two core threads; with DiscardPolicy, a task rejected after shutdown is dropped without
         * an exception.
         */
        override fun createExecutor(): ScheduledThreadPoolExecutor {
            return ScheduledThreadPoolExecutor(2, ThreadPoolExecutor.DiscardPolicy())
        }

        /**
         * True only when all three hold: loadComposition found the composition suitable, the
         * device passes ParallaxSupport and hardware acceleration is on.
         */
        override fun isParallaxEnabled(): Boolean {
            return parallaxEnabled && ParallaxSupport.isSupported() && hardwareAccelerated
        }

        private fun createCompositionSource() = lottieSourceInteractor.getCompositionSource(isPreview, wallpaperType)

        override fun onSurfaceDestroyed() {
            super.onSurfaceDestroyed()
            cancelAnimation()
        }

        override fun pauseAnimation() {
            lottieDrawable?.takeIf { it.isAnimating }?.pauseAnimation()
            super.pauseAnimation()
        }

        @SuppressLint("CheckResult")
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            try {
                // compositionSource is set before loading because onSurfaceChanged passes it to
                // updateScale.
                compositionSource = createCompositionSource()
                loadComposition(compositionSource!!)
                prepareSurface()
                if (isPaused) {
                    pauseAnimation()
                }
            } catch (e: CompositionNotFoundException) {
                Timber.d("notify show change wallpaper")
                notificationsWrapper.showChangeWallpaperNotification()
                Handler().postDelayed({
                    Timber.e(IllegalStateException("local wallpaper not found after update"))
                    WallpaperManager.getInstance(applicationContext).clear()
                }, 100)
            }

        }

        override fun onDestroy() {
            super.onDestroy()
            parallaxController.stop()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Timber.d("on surface change")
            updateScale(width, height, compositionSource)
            super.onSurfaceChanged(holder, format, width, height)

        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                // Sensors run only while the wallpaper is visible, and each show starts a new
                // provider.
                parallaxController.start(applicationContext)
                // The composition held while hidden plays again.
                onAnimationToggle()
            } else {
                parallaxController.stop()
            }
        }

        @SuppressLint("RestrictedApi")
        private fun loadComposition(source: CompositionSource) {
            // A null composition leaves the size and parallax fields as they were, and the
            // drawable is built anyway.
            val composition = lottieCompositionSource.loadLottieComposition(source)
            if (composition != null) {
                imageWidth = composition.bounds.width()
                imageHeight = composition.bounds.height()
                // parallaxFactor is milliseconds per frame: 2000 ms over frames 0..60 gives 33.3.
                // The check avoids dividing by zero frames.
                if (composition.endFrame > composition.startFrame) {
                    parallaxFactor = composition.duration / (composition.endFrame - composition.startFrame)
                }
                // Sensor parallax needs no dash pattern or Android 9+, and at most 4 masks and
                // mattes; a composition with 5 disables it.
                parallaxEnabled =
                    (!composition.hasDashPattern() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            && composition.maskAndMatteCount <= 4
            }
            val drawable = LottieDrawable()
            drawable.playAnimation()
            drawable.setComposition(composition)
            drawable.setCallback(drawableCallback)
            // The loop never stops by itself; only pause or the speed animation changes playback.
            drawable.repeatCount = LottieDrawable.INFINITE

            lottieDrawable = drawable
            composition?.warnings?.forEach {
                Timber.d("LOTTIE warning: $it")
            }

            // A zero size means the surface has not been measured yet; onSurfaceChanged scales
            // later in that case.
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                updateScale(surfaceWidth, surfaceHeight, source)
            }
            setParallaxEnabled(source.isParallax)

            if (source.isParallax) {
                lottieDrawable?.let {
                    bindParallaxLayers(it)
                } ?: Timber.w("paralax was not enabled, drawable is null")
            }
        }

        /**
         * The ParallaxLayers object is not kept; the value callbacks registered on the drawable
         * hold it. Setting the provider after bindLayers still works because each callback reads
         * the provider on every value.
         */
        private fun bindParallaxLayers(drawable: LottieDrawable) {
            ParallaxLayers().apply {
                bindLayers(drawable)
                setOffsetProvider { parallaxController.getParallaxOffset() }
            }
        }

        private fun updateScale(width: Int, height: Int, source: CompositionSource?) {
            val scaleY = height.toFloat() / imageHeight
            // Cover scaling. An image of 1000x2000 on a 1080x1920 surface gives scale = max(1.08,
            // 0.96) = 1.08, so the width fills and the height overflows by 240: the image moves up
            // by 120 to centre it.
            val scale = Math.max(width.toFloat() / imageWidth, scaleY)
            val compensationTranslation = (height - imageHeight * scale) / 2
            lottieDrawable?.scale = scale
            applyScale(imageWidth, scale, width, source != null && source.isParallax)
            transformMatrix.reset()
            // The matrix carries only the vertical centring; drawFrame adds the horizontal offset
            // separately.
            transformMatrix.postTranslate(0f, compensationTranslation)
        }

        override fun onAnimationToggle(running: Boolean) {
            super.onAnimationToggle(running)
            // Resumes only when toggled on and the drawable is stopped, so a repeated toggle does
            // not restart playback.
            lottieDrawable?.takeIf { running && !it.isAnimating }?.resumeAnimation()
        }

        override fun drawFrame(canvas: Canvas) {
            // save/restore keeps the transform off the overlay drawn afterwards.
            canvas.save()
            canvas.concat(transformMatrix)
            canvas.translate(horizontalOffset.toFloat(), 0f)
            lottieDrawable?.draw(canvas)
            canvas.restore()
            if (RemoteFlags.isFpsOverlayEnabled()) {
                fpsOverlay.draw(canvas, isParallaxEnabled(), frameTime)
            }
        }

        override fun onFrame(frameTime: Long) {
            if (isActive) {
                // A new speed animation starts only when none exists or the last one finished, and
                // only while not paused. Its end calls onAnimationToggle, and the next frame
                // starts another.
                if ((animator == null || !animator!!.isRunning) && !isPaused) {
                    lottieDrawable?.let {
                        animator = ParallaxAnimationBuilder(it, parallaxFactor) {
                            onAnimationToggle()
                        }.createAnimator().apply { start() }
                    }
                }
            }
        }

        override fun cancelAnimation() {
            animator?.cancel()
        }
    }
}
