/*
 * A gif-drawable frame transform: setSize stores the view size, onBoundsChange the drawable's
 * bounds, and each onDraw draws a centred part of the frame, matching the view's aspect ratio,
 * into the bounds. Until setSize gets two positive sizes, the whole frame is drawn.
 */
package com.obnenor.wallpapers.data.repositories.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import pl.droidsonroids.gif.transforms.Transform

/**
 * Draws a GIF's frames cropped to the aspect ratio of the view that shows them (centre crop), so
 * they fill it without stretching.
 */
class ImageSizeHelper : Transform {

    private var width = 0
    private var height = 0
    private val bounds = Rect()

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun onBoundsChange(bounds: Rect) {
        this.bounds.set(bounds)
    }

    override fun onDraw(canvas: Canvas, paint: Paint, buffer: Bitmap) {
        val source = Rect(0, 0, buffer.width, buffer.height)
        if (width > 0 && height > 0) {
            // Example: a 400x200 frame in a 100x100 view gives scale max(0.25, 0.5) = 0.5, a
            // 200x200 crop, and an inset of 100 px on the left and right.
            val scale = maxOf(width / buffer.width.toFloat(), height / buffer.height.toFloat())
            val cropWidth = (width / scale).toInt().coerceIn(1, buffer.width)
            val cropHeight = (height / scale).toInt().coerceIn(1, buffer.height)
            source.inset((buffer.width - cropWidth) / 2, (buffer.height - cropHeight) / 2)
        }
        canvas.drawBitmap(buffer, source, bounds, paint)
    }
}
