/*
 * The button's only state is progress and the indeterminate flag. setProgress swaps the text and
 * asks for a redraw, and onDraw paints the arc over the normal button drawing. Any value outside
 * 1..99, such as 0 or 100, shows the idle text with no circle. In indeterminate mode onDraw keeps
 * scheduling itself, so the arc turns for as long as progress stays in range.
 */
package com.obnenor.wallpapers.ui.gallerypager.pager.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.obnenor.wallpapers.R

/**
 * A button that shows its idle text at progress 0 and, from 1 to 99, a progress circle instead of
 * the text: filled to the progress, or a turning arc in indeterminate mode.
 */
class CircularProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Captures whatever text the XML attributes set during construction; setIdleText replaces it
     * later.
     */
    private var idleText: CharSequence = text
    private var indeterminate = false
    private var progress = 0
    private val arcBounds = RectF()
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 4 dp converted to pixels.
        strokeWidth = 4 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.pagerButtonProgress)
    }

    fun setIdleText(text: CharSequence) {
        idleText = text
        // While progress is showing, the new text waits until progress leaves 1..99.
        if (progress == 0) setText(text)
    }

    fun setIndeterminateProgressMode(indeterminate: Boolean) {
        // Takes effect on the next draw, since this setter does not invalidate.
        this.indeterminate = indeterminate
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        text = if (progress in 1..99) "" else idleText
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress !in 1..99) return
        // The circle is centred and its diameter is two thirds of the height: a 48 px high button
        // gets radius 16, so a 32 px circle.
        val radius = height / 3f
        arcBounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        if (indeterminate) {
            // One turn per second: 250 ms into a second the arc starts at 90 degrees and sweeps
            // 270.
            val start = (System.currentTimeMillis() % 1000L) * 360f / 1000f
            canvas.drawArc(arcBounds, start, 270f, false, arcPaint)
            // Requests the next frame. This stops once progress leaves 1..99, because the early
            // return then skips this line.
            postInvalidateOnAnimation()
        } else {
            // Starts at the top (-90 degrees) and sweeps 3.6 degrees per unit, so progress 25
            // draws a 90 degree arc.
            canvas.drawArc(arcBounds, -90f, progress * 3.6f, false, arcPaint)
        }
    }
}
