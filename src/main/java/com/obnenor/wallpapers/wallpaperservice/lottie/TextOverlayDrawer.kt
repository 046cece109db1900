/*
 * Draws two white debug lines near the top-right corner: "HA on/off" from the passed flag, and the
 * frame time or "... ms" when it is null.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class TextOverlayDrawer {
    private val paint = Paint().apply {
        color = Color.WHITE
        textSize = 40F
        style = Paint.Style.FILL
    }

    fun draw(canvas: Canvas, hardwareAccelerated: Boolean, frameTime: Float?) {
        canvas.drawText("HA ${if (hardwareAccelerated) "on" else "off"}", canvas.width - 150f, 100f, paint)
        canvas.drawText("${frameTime?.let { "$it ms" } ?: "... ms"}", canvas.width - 200f, 200f, paint)
    }
}
