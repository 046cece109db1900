/*
 * Backs the base GIF engine with a RecyclableGifDrawable read from a content URI. The service
 * injects its dependencies in onCreate, before onCreateEngine reads generalSettingsRepo. The frame
 * methods dereference gifDrawable directly, so they only work once isGifLoaded() is true.
 */
package com.obnenor.wallpapers.wallpaperservice.gif

import android.graphics.Canvas
import android.net.Uri
import android.view.SurfaceHolder
import com.obnenor.wallpapers.data.repositories.glide.frame.FrameProcessor
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import pl.droidsonroids.gif.GifOptions
import pl.droidsonroids.gif.InputSource
import pl.droidsonroids.gif.RecyclableGifDrawable
import timber.log.Timber
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor

abstract class GifWallpaperService : BaseGifWallpaperService(){

    override fun onCreate() {
        injectDependencies()
    }
    override fun onCreateEngine(): Engine {
        return GifEngine(generalSettingsRepo)
    }

    abstract fun injectDependencies()


    inner class GifEngine(generalRepo: GeneralSettings) : BaseGifEngine(generalRepo) {

        private var gifDrawable: RecyclableGifDrawable? = null
        private val frameProcessor = FrameProcessor()

        override fun loadSource(uri: String) {
            // Failures are only logged, and gifDrawable keeps its previous value, which is null on
            // the first load. The base then skips layout and playback.
            try {
                val source = InputSource.UriSource(contentResolver, Uri.parse(uri))
                gifDrawable = RecyclableGifDrawable(source, null, executor(), true, GifOptions())
                gifDrawable?.apply {
                    // Bounds stay at intrinsic size because the base matrix does the scaling.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    frameProcessor.let {
                        transform = it
                        // During onCreate canvasWidth can still be 0; onSurfaceChanged runs
                        // process again with the sized canvas.
                        it.process(canvasWidth, surfaceHeight())
                    }


                    // Skipped while the surface is unsized; onSurfaceChanged posts the blur again.
                    postBlurredFrame(currentFrame)

                }
            } catch (e: Exception) {
                Timber.d(e, "exception getting gif")
            }
        }

        // A single worker thread; DiscardPolicy silently drops rejected tasks instead of throwing.
        override fun createExecutor() = ScheduledThreadPoolExecutor(1,ThreadPoolExecutor.DiscardPolicy())

        override fun resumeAnimation() {
            if (isGifLoaded() && !gifDrawable!!.isPlaying) {
                gifDrawable!!.start()
            }
            super.resumeAnimation()
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder?,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            // Runs after super, so canvasWidth already holds the new width.
            frameProcessor.process(canvasWidth, height)
            if (isGifLoaded()) {
                postBlurredFrame(gifDrawable!!.currentFrame)
            }
        }

        override fun getFrameSize() = with(gifDrawable!!) { Pair(this.intrinsicWidth, this.intrinsicHeight) }

        override fun currentFrameIndex() = gifDrawable!!.currentFrameIndex

        // Builds a new list on each call, with one duration per frame.
        override fun frameDurations() = with(gifDrawable!!) { (0 until numberOfFrames).map { getFrameDuration(it) } }

        override fun seekToFrame(index: Int) = gifDrawable!!.seekToFrame(index)

        override fun isGifLoaded() = gifDrawable!=null

        override fun drawGif(canvas: Canvas) {
            gifDrawable?.apply {
                draw(canvas)
            }
        }

        override fun pauseAnimation(immediate: Boolean) {

                super.pauseAnimation(immediate)
                // Pauses the base engine first; the GIF itself is paused only if loaded and
                // canPause() allows it.
                if (isGifLoaded()&&gifDrawable!!.canPause()) {
                    gifDrawable!!.pause()
                }

        }
    }
}
