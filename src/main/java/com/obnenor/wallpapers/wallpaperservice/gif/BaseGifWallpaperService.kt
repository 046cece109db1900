/*
 * Draws a GIF wallpaper: a blurred copy of a frame fills a canvas wider than the surface, and the
 * GIF is scaled to the canvas width and centred vertically on top. Both layers are shifted
 * sideways by offsetX(). onCreate subscribes to the playback mode, loads the source chosen from
 * the preview flag and clone mode, lays out the frame and starts drawing. When the base engine
 * calls scheduleNextFrame, the playback mode decides whether to pause after the delay or play on
 * to the first or last frame and stop there. Subclasses supply the frame data and the drawing.
 */
package com.obnenor.wallpapers.wallpaperservice.gif

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.view.SurfaceHolder
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.utils.math.toRoundedInt
import com.obnenor.wallpapers.livewallpaper.base.BaseWallpaperService
import com.obnenor.wallpapers.wallpaper.source.CloneMode
import com.obnenor.wallpapers.wallpaper.source.GifSourceInteractor
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

abstract class BaseGifWallpaperService : BaseWallpaperService() {


    @Inject
    protected lateinit var gifRepo: GifRepository
    @Inject
    protected lateinit var generalSettingsRepo: GeneralSettings
    @Inject
    protected lateinit var gifSourceInteractor: GifSourceInteractor

    abstract val mode: CloneMode

    abstract inner class BaseGifEngine(generalRepo: GeneralSettings) : BaseEngine(generalRepo) {


        /**
         * Blurred background, written on the computation scheduler and read by drawFrame; while it
         * is null no background is drawn.
         */
        private var currentBitmap: Bitmap? = null

        /**
         * 1.4 times the surface width, rounded; 0 until the first onSurfaceChanged.
         */
        protected var canvasWidth: Int = 0

        /**
         * Maps GIF pixels to canvas pixels; updateFrameLayout rebuilds it.
         */
        private val matrix = Matrix()

        private var playbackMode = PlaybackMode.PAUSE_WITH_DELAY

        /**
         * Destination of the background bitmap; empty until the surface is sized.
         */
        private var frameBounds = Rect()

        private var playbackModeDisposable: Disposable? = null



        private fun scheduleDelayedFrame(delay: Long) {
            handler().postDelayed({ onPlaybackTick(true) }, delay)
        }

        // Called once a play-to-frame delay has passed: playback goes on until the mode's frame
        // shows, then a second tick pauses on it.
        protected fun onPlaybackTick(firstPlay: Boolean) {
            if (!isGifLoaded()) return
            // Example: with 10 frames, PLAY_TO_LAST_FRAME targets 9; both other modes target 0.
            val target = if (playbackMode == PlaybackMode.PLAY_TO_LAST_FRAME) frameDurations().size - 1 else 0
            if (firstPlay) {
                // The pause is posted after the time needed to reach the target, or with no delay
                // when the target already shows.
                handler().postDelayed({ onPlaybackTick(false) }, timeToFrame(target))
            } else {
                pauseAnimation()
                seekToFrame(target)
            }
        }

        // The frames from the current one up to target play for the sum of their durations; 0 when
        // target shows already.
        private fun timeToFrame(target: Int): Long {
            val durations = frameDurations()
            var frame = currentFrameIndex()
            var time = 0L
            // Example: durations [100, 50, 80], current frame 1, target 0: frame goes 1 to 2 to 0,
            // giving 50 + 80 = 130 ms.
            while (frame != target) {
                time += durations[frame]
                frame = (frame + 1) % durations.size
            }
            return time
        }

        abstract fun currentFrameIndex(): Int

        abstract fun frameDurations(): List<Int>

        abstract fun seekToFrame(index: Int)

        private fun updateFrameLayout() {
            if (!isGifLoaded()) return

            val (frameWidth, frameHeight) = getFrameSize()
            // Example: a 1080 px surface gives canvasWidth 1512; a 500x300 frame gets scale 3.024
            // and height 907.2, so on a 1920 px surface dy = 506.4.
            val scale = canvasWidth / frameWidth.toFloat()
            val scaledHeight = frameHeight * scale

            val dy = (surfaceHeight() - scaledHeight) / 2

            updateScrollRange(frameWidth, scale, scrollOffset())

            with(matrix) {
                reset()
                // Translating after scaling keeps dy in canvas pixels rather than scaling it too.
                postScale(scale, scale)
                postTranslate(0f, dy)
            }
        }

        abstract fun getFrameSize(): Pair<Int, Int>

        abstract fun isGifLoaded(): Boolean

        protected fun setPlaybackMode(mode: PlaybackMode) {
            this.playbackMode = mode
        }

        private fun resolveSourceUri(): String {
            return gifSourceInteractor.resolveSource(isPreview, mode)
        }

        @SuppressLint("CheckResult")
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            // Kept so onDestroy can dispose it; each emitted mode is used from the next
            // scheduleNextFrame or tick on.
            playbackModeDisposable = gifRepo.playbackMode().asObservable().subscribe { setPlaybackMode(it) }
            // Must come before updateFrameLayout, which returns early while no GIF is loaded.
            loadSource(resolveSourceUri())
            updateFrameLayout()
            startDrawing()

            if (isAlwaysPlaying()) resumeAnimation()

            super.onCreate(surfaceHolder)
        }

        abstract fun loadSource(uri: String)

        override fun onDestroy() {
            super.onDestroy()
            playbackModeDisposable?.dispose()
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder?,
            format: Int,
            width: Int,
            height: Int
        ) {
            // Set before the base call so the base and the layout below see the new width; 1080
            // gives 1512.
            canvasWidth = toRoundedInt(width * 1.4f)

            super.onSurfaceChanged(holder, format, width, height)
            // Uses this call's height, while the blur uses surfaceHeight().
            frameBounds = Rect(0, 0, canvasWidth, height)
            updateFrameLayout()
        }

        override fun pauseAnimation(immediate: Boolean) {

            super.pauseAnimation(immediate)
        }

        override fun scheduleNextFrame(delay: Long) {

            // Nothing is scheduled while the wallpaper always plays.
            if (isAlwaysPlaying()) return
            when (playbackMode) {
                PlaybackMode.PAUSE_WITH_DELAY -> {

                    if(!isPauseEnabled()) return
                    // Clears earlier pending pauses and ticks so only this schedule applies.
                    cancelFrames()
                    handler().postDelayed({ pauseAnimation() }, delay) }
                PlaybackMode.PLAY_TO_LAST_FRAME -> { cancelFrames(); scheduleDelayedFrame(delay) }
                PlaybackMode.PLAY_TO_FIRST_FRAME -> { cancelFrames();scheduleDelayedFrame(delay) }
            }
        }



        abstract fun drawGif(canvas: Canvas)

        // Blurs the frame for the background on a worker scheduler
        protected fun postBlurredFrame(sourceBitmap:Bitmap){
            Schedulers.computation().scheduleDirect(Runnable {
                // blur throws on non-positive sizes. Until the surface is sized, this skips and
                // the previous background stays.
                if(canvasWidth>0&&surfaceHeight()>0)
                currentBitmap = BitmapBlurrer().blur(sourceBitmap,canvasWidth,surfaceHeight())
            })
        }


        /**
         * Removes every pending callback and message on the handler, including pending pauses and
         * ticks.
         */
        override fun cancelFrames() {
            handler().removeCallbacksAndMessages(null)
        }

        /**
         * Final so subclasses draw only through drawGif. The translation moves both layers. The
         * background is drawn before concat, so it uses canvas pixels, while the GIF is drawn in
         * its own pixels; restore undoes both.
         */
        final override fun drawFrame(canvas: Canvas) {
            canvas.apply {
                save()
                translate(offsetX(), 0f)
                currentBitmap?.let {
                    drawBitmap(it,null,frameBounds,null)
                }
                concat(this@BaseGifEngine.matrix)
                drawGif(canvas)
                restore()

            }
        }




    }

    companion object


}
