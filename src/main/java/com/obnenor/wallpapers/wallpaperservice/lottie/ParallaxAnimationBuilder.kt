package com.obnenor.wallpapers.wallpaperservice.lottie

import android.animation.Animator
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieDrawable
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Builds a one-shot animator from the drawable's current value toward 0.6 with the same sign. A
 * start value of 0 gives a target of 0. The start value is restored on end or cancel.
 */
class ParallaxAnimationBuilder(
    private val drawable: LottieDrawable,
    parallaxFactor: Float,
    onFinished: () -> Unit
) {
    private val startValue = drawable.o()
    private val targetValue = Math.signum(startValue) * 0.6f
    private val baseValue = drawable.i()
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            // onFinished runs before the start value is restored.
            onFinished()
            drawable.e(startValue)
        }

        override fun onAnimationCancel(animation: Animator) {
            drawable.e(startValue)
        }

        override fun onAnimationStart(animation: Animator) {}
    }
    private val interpolator =
        CubicOvershootInterpolator(1.3f)
    /**
     * Example: h() - f() = 100, factor 2 and multiplier 1.3 give 260 ms. A parallaxFactor of 0
     * gives zero duration.
     */
    private val duration: Long = ((drawable.h() - drawable.f()) * parallaxFactor * 1.3f).roundToLong()

    fun getDrawable(): LottieDrawable = drawable

    fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(startValue, targetValue)
            .apply {
                duration = this@ParallaxAnimationBuilder.duration
                interpolator = this@ParallaxAnimationBuilder.interpolator
                addUpdateListener(ParallaxAnimatorUpdateListener(this, this@ParallaxAnimationBuilder))
                addListener(animatorListener)
            }
    }

    private class ParallaxAnimatorUpdateListener(
       private val animator: ValueAnimator,
       private val builder: ParallaxAnimationBuilder)
        : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            with(builder.drawable){
                e(animation.animatedValue as Float)
                // Exact float comparison with baseValue rounded to a whole number. A match cancels
                // early, and cancel restores startValue.
                if(f() == builder.baseValue.roundToInt().toFloat()) animator.cancel()
            }
        }
    }
}
