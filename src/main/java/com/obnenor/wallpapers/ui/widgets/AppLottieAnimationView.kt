package com.obnenor.wallpapers.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieDrawable

/**
 * An image view that shows its own LottieDrawable; subclasses set the composition on it themselves.
 */
open class AppLottieAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    protected val lottieDrawable = LottieDrawable()

    val scale: Float
        get() = lottieDrawable.scale

    fun setScale(scale: Float) {
        lottieDrawable.scale = scale
        // The drawable's intrinsic size follows the scale; setting it again makes the view measure it anew.
        if (drawable === lottieDrawable) {
            setImageDrawable(null)
            setImageDrawable(lottieDrawable)
        }
    }

    fun playAnimation() {
        lottieDrawable.playAnimation()
    }

    // Stops what the previous composition was playing.
    fun clear() {
        lottieDrawable.cancelAnimation()
    }
}
