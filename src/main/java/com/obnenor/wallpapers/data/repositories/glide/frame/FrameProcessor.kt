package com.obnenor.wallpapers.data.repositories.glide.frame

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import pl.droidsonroids.gif.transforms.Transform

/**
 * Draws the GIF wallpaper's frames into the drawable's bounds, filtered when they are scaled up
 * to the area they are shown in.
 */
class FrameProcessor : Transform {

    private val bounds = Rect()
    private var scaledUp = false

    /** The area the frames are shown in; zero sizes (before the surface is sized) change nothing. */
    fun process(width: Int, height: Int) {
        if (width > 0 && height > 0 && !bounds.isEmpty) scaledUp = width > bounds.width()
    }

    override fun onBoundsChange(bounds: Rect) {
        this.bounds.set(bounds)
    }

    override fun onDraw(canvas: Canvas, paint: Paint, buffer: Bitmap) {
        paint.isFilterBitmap = scaledUp
        canvas.drawBitmap(buffer, null, bounds, paint)
    }
}
