/*
 * Builds a ValueAnimator that moves a LottieDrawable's playback speed from its current value to
 * 0.6 in the same direction. The duration is the frames left in the loop times milliseconds per
 * frame times 1.3. Each update writes the speed and cancels once the drawable reaches its first
 * frame. The listener restores the starting speed on cancel or end, and only end runs onFinished.
 * Speed, frames and duration are captured at construction, so a builder reflects the drawable as
 * it was then.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.animation.Animator
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieDrawable
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ParallaxAnimationBuilder(
    private val drawable: LottieDrawable,
    parallaxFactor: Float,
    onFinished: () -> Unit
) {
    private val startValue = drawable.speed
    /**
     * Keeps the direction: speed −2 gives −0.6, and a speed of 0 gives a target of 0.
     */
    private val targetValue = Math.signum(startValue) * 0.6f
    private val baseValue = drawable.minFrame
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        // ValueAnimator.cancel also calls onAnimationEnd after onAnimationCancel, so a cancelled
        // run reaches onFinished too. onFinished runs before the speed is restored.
        override fun onAnimationEnd(animation: Animator) {
            onFinished()
            drawable.speed = startValue
        }

        override fun onAnimationCancel(animation: Animator) {
            drawable.speed = startValue
        }

        override fun onAnimationStart(animation: Animator) {}
    }
    private val interpolator =
        CubicOvershootInterpolator(1.3f)
    /**
     * The rest of the loop: maxFrame - frame = 100, factor 2 (ms a frame) and multiplier 1.3 give
     * 260 ms. A parallaxFactor of 0 gives zero duration.
     */
    private val duration: Long = ((drawable.maxFrame - drawable.frame) * parallaxFactor * 1.3f).roundToLong()

    fun getDrawable(): LottieDrawable = drawable

    fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(startValue, targetValue)
            .apply {
                duration = this@ParallaxAnimationBuilder.duration
                interpolator = this@ParallaxAnimationBuilder.interpolator
                // The listener holds the animator so it can cancel it and the builder so it can
                // reach the drawable and baseValue.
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
                speed = animation.animatedValue as Float
                // Back at the first frame, baseValue rounded to a whole frame, the loop has ended:
                // cancel, which restores startValue.
                if(frame == builder.baseValue.roundToInt()) animator.cancel()
            }
        }
    }
}
