/*
 * Maps progress t to tension*t − (tension−1)*t³, so 0→0 and 1→1; with tension 1.3, t=0.5 gives
 * 0.6125.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.animation.TimeInterpolator

class CubicOvershootInterpolator(private val tension: Float) : TimeInterpolator {
    override fun getInterpolation(input: Float): Float {
        return tension * input - (tension - 1) * (input * input * input)
    }
}
