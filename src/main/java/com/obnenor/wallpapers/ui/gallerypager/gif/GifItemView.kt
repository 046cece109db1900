/*
 * A pager page that stacks a placeholder, a blurred background, the GIF and an error image in one
 * FrameLayout. It widens every child past its own bounds with negative margins, so that
 * setTranslationScreenPart can slide the children sideways as the pager scrolls. The blurred
 * background moves half as far as the other layers. The drawable passed to setGifDrawable gets
 * sizeHelper as its transform. sizeHelper is resized both there and in onSizeChanged, and play and
 * pause do nothing until a drawable has been set.
 */
package com.obnenor.wallpapers.ui.gallerypager.gif

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.glide.transform.ImageSizeHelper
import com.obnenor.wallpapers.ui.gallerypager.adapter.PlayablePage
import pl.droidsonroids.gif.RecyclableGifDrawable

class GifItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayablePage {

    /**
     * Stays null until setGifDrawable is called, so play and pause do nothing before then.
     */
    private var gifDrawable: RecyclableGifDrawable? = null
    private val sizeHelper = ImageSizeHelper()
    var blurredBg: Bitmap? = null
        set(value) {
            field = value
            blurView.setImageBitmap(value)
        }

    private val blurView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    val imageView = ImageView(context)
    val placeholder = ImageView(context)
    val errorView = ImageView(context)

    private val fullOffset =
        context.resources.getDimensionPixelOffset(R.dimen.gif_wallpaper_pager_offset)
    /**
     * The offset is split into two parts that always add back to the full value, so an odd offset
     * loses no pixel: 25 gives 12 for the end margin and 13 for the start margin, and each child
     * ends up 25px wider than this view.
     */
    private val halfOffset = fullOffset / 2
    private val remainderOffset = fullOffset - halfOffset

    init {
        // The order of addView sets the drawing order: the placeholder is at the bottom, then the
        // blur, then the image, and the error view is on top.
        addView(placeholder)
        addView(blurView)
        addView(imageView)
        addView(errorView)

        placeholder.apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder))
        }

        errorView.apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.error_placeholder))
        }


        // Margins must be applied after addView, because the cast inside applyMargins relies on
        // the layout params that FrameLayout assigned when each child was added.
        val marginApplier = MarginApplier()
        marginApplier.applyMargins(blurView)
        marginApplier.applyMargins(imageView)
        marginApplier.applyMargins(placeholder)
        marginApplier.applyMargins(errorView)
    }

    // Negative margins let the children extend past the view's bounds so they can be shifted on scroll
    private inner class MarginApplier {
        /**
         * Reassigning layoutParams after changing them asks the child to be laid out again with
         * the new margins.
         */
        fun applyMargins(view: ImageView) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.marginEnd = -halfOffset
                this.marginStart = -remainderOffset
            }.also {
                view.layoutParams = it
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The children are not laid out yet, so the image's size comes from w/h: the negative
        // margins make it wider than this view by the full offset.
        sizeHelper.setSize(
            w + fullOffset,
            h
        )
    }

    override fun pause() {
        gifDrawable?.apply {
            // The canPause check keeps pause from being called on a drawable that cannot pause.
            if (canPause()) {
                pause()
            }
        }
    }

    override fun play() {
        gifDrawable?.apply {
            if (!isPlaying) {
                start()
            }
        }
    }

    /**
     * The size is taken from imageView at this moment; once layout has run, that equals this
     * view's width plus fullOffset, because of the margins.
     */
    fun setGifDrawable(gifDrawable: RecyclableGifDrawable) {
        this.gifDrawable = gifDrawable
        gifDrawable.transform = sizeHelper
        sizeHelper.setSize(
            imageView.width,
            imageView.height
        )
    }

    /**
     * The shift is the negated screen fraction times halfOffset, and the blur gets half of that.
     * For example, a value of 1 with halfOffset 12 moves the image, placeholder and error view by
     * -12px and the blur by -6px.
     */
    override fun setTranslationScreenPart(value: Float) {
        val screenPartValue = -value

        val halfValue = halfOffset * screenPartValue

        blurView.translationX = halfValue / 2
        imageView.translationX = halfValue
        placeholder.translationX = halfValue
        errorView.translationX = halfValue
    }
}
