/*
 * Draws each GIF frame from the whole decoded buffer into the drawable's bounds, either straight
 * onto the canvas or through an optional FrameRenderer. After setRecycled(true), startAnimation
 * stops the animation instead of starting it, and seekToFrameAndGet returns the current buffer
 * without seeking, so neither touches the native handle.
 */
package pl.droidsonroids.gif

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import java.io.File
import java.util.concurrent.ScheduledThreadPoolExecutor

open class RecyclableGifDrawable : GifDrawable {

    internal constructor(file: File) : super(file) {
        // The source covers the full frame: a 320x240 GIF gives Rect(0, 0, 320, 240). destRect
        // stays empty until onBoundsChange copies the bounds in.
        sourceRect = Rect(0, 0, mNativeInfoHandle.width, mNativeInfoHandle.height)
        destRect = Rect()
    }

    internal constructor(inputSource: InputSource, oldDrawable: GifDrawable?,
                         executor: ScheduledThreadPoolExecutor?,
                         isRenderingTriggeredOnDraw: Boolean, options: GifOptions) : super(inputSource, oldDrawable,
            executor,
            isRenderingTriggeredOnDraw, options) {
        sourceRect = Rect(0, 0, mNativeInfoHandle.width, mNativeInfoHandle.height)
        destRect = Rect()
    }

    private val sourceRect: Rect
    private val destRect: Rect

    private var recycled = false
    public override fun draw(canvas: Canvas) {
        // drawBitmap runs only when no renderer is set, because renderFrame returns Unit, which is
        // never null.
        renderer?.renderFrame(canvas, mBuffer, sourceRect, destRect, mPaint) ?: canvas.drawBitmap(mBuffer, sourceRect, destRect, mPaint)
    }

    val buffer: Bitmap
        get() = mBuffer

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        destRect.set(bounds)
    }

    // Marking the drawable as recycled releases the native GIF handle.
    fun setRecycled(recycled: Boolean) {
        this.recycled = recycled
        if (recycled) {
            mNativeInfoHandle.finalize()
        }
    }

    override fun startAnimation(desiredPosition: Long) {
        runIfNotRecycled {
            // stop() runs only when the drawable is recycled, because super.startAnimation yields
            // a non-null Unit.
            super.startAnimation(desiredPosition)
        } ?: stop()
    }

    override fun seekToFrameAndGet(index: Int): Bitmap {
        return runIfNotRecycled {
            super.seekToFrameAndGet(index)
        } ?: buffer
    }

    // Returns null without running the block once the drawable has been recycled.
    private fun <T : Any> runIfNotRecycled(block: () -> T?): T? {
        return if (recycled) null else block()
    }

    interface FrameRenderer {
        fun renderFrame(canvas: Canvas, bitmap: Bitmap, sourceRect: Rect, destRect: Rect, paint: Paint)
    }

    private var renderer: FrameRenderer? = null

    fun setRenderer(renderer: FrameRenderer?) {
        this.renderer = renderer
    }
}
