/*
 * Turns device orientation into a parallax offset. start creates a sensor-backed
 * OrientationProvider and stop halts it. getParallaxOffset reads a sample at most about once every
 * 16 ms. It eases yaw and roll, weighted by a factor from pitch, into X and Y, and between reads
 * it returns the cached values. Until start is first called the offset is (0, 0).
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.content.Context
import android.graphics.PointF
import android.hardware.SensorManager
import com.obnenor.wallpapers.ui.widgets.orientation.OrientationProvider
import com.obnenor.wallpapers.ui.widgets.orientation.SensorOrientationProvider
import com.obnenor.wallpapers.ui.widgets.orientation.sample.OrientationSample
import kotlin.math.acos

class ParallaxController {
    private var orientationProvider: OrientationProvider? = null
    private var parallaxX: Float = 0f
    private var parallaxY: Float = 0f
    private var lastUpdateTime = 0L
    private val orientationSample = OrientationSample()

    fun start(context: Context) {
        val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Each start builds a new provider; stop halts only the latest.
        orientationProvider = SensorOrientationProvider(sensorManager).apply { start() }
    }

    fun stop() {
        orientationProvider?.stop()
    }

    fun getParallaxOffset(): PointF {
        // Throttled: a new reading is taken only when more than 16 ms have passed since the last
        // one.
        if (orientationProvider != null &&
            lastUpdateTime + 16 < System.currentTimeMillis()
        ) {
            orientationProvider!!.read(orientationSample)
            updateOffset(orientationSample)
            lastUpdateTime = System.currentTimeMillis()
        }
        // A fresh PointF each call, so callers cannot change the stored offset.
        return PointF(parallaxX, parallaxY)
    }


    private fun updateOffset(sample: OrientationSample) {
        // Kept within -1..1, which acos in toAngle takes; a steeper pitch counts as 1 rad.
        sample.pitch = sample.pitch.coerceIn(-1f, 1f)
        val pitchAngle = normalize(toAngle(sample.pitch))
        parallaxX = easeOffset(sample.yaw * pitchAngle)
        // Y uses negated roll; both axes share the pitch weight.
        parallaxY = easeOffset(-sample.roll * pitchAngle)
    }

    private fun normalize(pitch: Float) = pitch / (Math.PI / 2).toFloat()

    private fun toAngle(pitch: Float): Float {
        val angle = acos(pitch.toDouble()).toFloat() * 2
        // Pitch 1 gives 0. Pitch ≈0.707 gives acos π/4, doubled to π/2, which normalize turns into
        // 1. Pitch 0 gives π, reflected to 0.
        return if (angle > Math.PI / 2) Math.PI.toFloat() - angle else angle
    }

    /**
     * Example: 0.55 → 1.0 − 0.5²·0.0909 ≈ 0.977. Negative input takes the first branch and is
     * scaled with no floor, so −0.5 gives −0.909.
     */
    private fun easeOffset(offset: Float): Float = when {
        offset < 0.6f -> {
            // Quadratic correction between 0.5 and 0.6 so the curve reaches 1 smoothly
            val correction = if (offset > 0.5f) {
                val progress = (offset - 0.5f) / 0.100000024f
                progress * progress * 0.09090912f
            } else {
                0f
            }
            offset * 1.8181818f - correction
        }
        else -> 1f
    }

    companion object
}
