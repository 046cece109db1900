/*
 * Wraps the cropping view so that drags move along one axis only and so that each change of the
 * crop rectangle is reported as a relative center point. A touch-down records the finger position,
 * and each later move event is rebuilt with one coordinate pinned to that position before the base
 * view sees it. After each draw, the current crop rectangle is compared with the last one seen,
 * and only a change fires onCropCenterChangeListener.
 */
package com.obnenor.wallpapers.ui.cropper

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import com.obnenor.wallpapers.utils.extensions.isSingleInnerHingeRotated
import com.isseiaoki.simplecropview.CropImageView

class AppCropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : CropImageView(context, attrs, defStyle) {

    private var touchDownY: Float = 0f
    private var touchDownX: Float = 0f
    /**
     * While true, onLayout skips the base layout, so the crop frame is not recomputed.
     */
    var preventRecalculatingFrameRect = false
    private var lastCropRect = RectF()

    /**
     * Receives the crop center as fractions of the bitmap width and height. The default does
     * nothing.
     */
    var onCropCenterChangeListener: ((RelativePoint) -> Unit) = {}
    private var cropCenter: RelativePoint = RelativePoint()


    // Keeps one axis of a move event fixed at the touch-down position
    private fun adjustTouchEvent(ev: MotionEvent) = if (context.isSingleInnerHingeRotated) {
        // When the hinge is rotated, x stays at the touch-down x, so only vertical movement
        // reaches the base view.
        MotionEvent.obtain(ev.downTime,
                ev.eventTime,
                ev.action,
                touchDownX,
                ev.y,
                ev.metaState)
    } else {
        MotionEvent.obtain(ev.downTime,
                ev.eventTime,
                ev.action,
                ev.x,
                touchDownY,
                ev.metaState)
    }

    private fun calculateFitScale(
            containerWidth: Int,
            containerHeight: Int
    ): Float {
        val bitmapWidth = imageBitmap.width.toFloat().takeIf { it > 0 } ?: containerWidth.toFloat()
        val bitmapHeight = imageBitmap.height.toFloat().takeIf { it > 0 } ?: containerHeight.toFloat()

        val containerRatio = containerWidth / containerHeight.toFloat()
        val drawableRatio = bitmapWidth / bitmapHeight

        return when {
            // Width-limited case: a 4000x3000 bitmap in a 1080x1920 view (ratio 1.33 >= 0.56)
            // gives 1080 / 4000 = 0.27.
            drawableRatio >= containerRatio -> {
                containerWidth / bitmapWidth
            }
            drawableRatio < containerRatio -> {
                containerHeight / bitmapHeight
            }
            else -> 1f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val actualCropRect = actualCropRect
        if (actualCropRect != null && actualCropRect != lastCropRect) {
            lastCropRect = actualCropRect
            val scale = calculateFitScale(width, height)
            // The midpoint is divided by the bitmap size: left 1000 and right 3000 on a 4000-wide
            // bitmap give 0.5.
            val cropXCenter = (actualCropRect.left + actualCropRect.right) / (2 * imageBitmap.width)
            val cropYCenter = (actualCropRect.top + actualCropRect.bottom) / (2 * imageBitmap.height)
            cropCenter = RelativePoint(cropXCenter, cropYCenter)
            onCropCenterChangeListener(cropCenter)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (preventRecalculatingFrameRect) {
            return
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)

        return if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownY = event.y
            touchDownX = event.x
            super.onTouchEvent(event)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val adjusted = adjustTouchEvent(event)
            // The obtained copy is recycled right after the base view handles it.
            super.onTouchEvent(adjusted).also { adjusted.recycle() }
        } else {
            super.onTouchEvent(event)
        }
    }
}
