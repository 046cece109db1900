/*
 * Moves named Lottie layers with a device offset. bindLayers records the composition width and
 * registers position callbacks for layer names with percentages 1–100. Each callback shifts the
 * layer's keyframed position by offset times that percentage of the image width. The offset
 * provider is read on every value, so it can be set or replaced after binding.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.graphics.PointF
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

class ParallaxLayers {
    /**
     * The default returns (0, 0), which leaves layers at their keyframed positions.
     */
    private var offsetProvider: () -> PointF = { PointF() }
    private var imageWidth: Int = 0

    fun setOffsetProvider(offsetProvider: () -> PointF) {
        this.offsetProvider = offsetProvider
    }

    fun getOffsetProvider(): () -> PointF = offsetProvider

    fun getImageWidth(): Int = imageWidth

    fun bindLayers(drawable: LottieDrawable) {
        // If drawable.composition is null, imageWidth stays 0 and every layer offset becomes 0.
        drawable.composition?.let { imageWidth = it.bounds.width() }
        ParallaxLayerBinder(drawable).also {
            ParallaxLayerNamer(it).run {
                (1..100).forEach {
                    bindLayerNames(it)
                }
            }
        }
    }

    inner class ParallaxLayerBinder(private val drawable: LottieDrawable) {
        inner class KeyframeValueCallback(private val percent: Int): SimpleLottieValueCallback<PointF> {
            override fun getValue(frameInfo: LottieFrameInfo<PointF>): PointF {
                // Example: percent = 25, imageWidth 1000 and offset.x 0.5 shift the layer by 0.25 *
                // 1000 * 0.5 = 125 px.
                val fraction = percent.toFloat() / 100
                val dX = fraction * imageWidth
                val offset = offsetProvider()
                val tX = frameInfo.startValue.x + offset.x * dX
                // Y also scales by the width-based dX, so equal offsets move a layer equally on
                // both axes.
                val tY = frameInfo.startValue.y + offset.y * dX
                return PointF(tX, tY)
            }
        }

        fun addKeyPathValue(keyPath: KeyPath, percent: Int) {
            val callback = KeyframeValueCallback(percent)
            // The callback supplies the layer's position each time Lottie evaluates it, replacing
            // the keyframed value.
            drawable.addValueCallback(keyPath, LottieProperty.TRANSFORM_POSITION, callback)
        }
    }

    class ParallaxLayerNamer(private val binder: ParallaxLayerBinder) {
        // Layers named paralax_N move by N percent of the image width, paralax_neg_N in the opposite direction
        fun bindLayerNames(percent: Int) {
            val key = "paralax_$percent"
            binder.addKeyPathValue(KeyPath(key), percent)
            binder.addKeyPathValue(KeyPath("$key.png"), percent)
            val keyNeg = "paralax_neg_$percent"
            binder.addKeyPathValue(KeyPath(keyNeg), -percent)
        }
    }
}
