/*
 * A Glide bitmap transformation: the input is scaled down by the sampling factor, box-blurred on
 * an ARGB int array in a horizontal then a vertical pass, and drawn with filtering onto a pooled
 * outWidth x outHeight bitmap. The cache key and hash come from radius and sampling, and equality
 * compares both, so equal settings share cached results.
 */
package com.obnenor.wallpapers.data.repositories.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs the image: it is scaled down by sampling, box-blurred with radius (horizontally, then
 * vertically), and drawn back at the output size.
 */
class BlurTransformation(private val radius: Int = 25, private val sampling: Int = 1) : BitmapTransformation() {

    private val id = "com.obnenor.wallpapers.glide.blur.$radius.$sampling"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Sampling must be at least 1. Example: a 1080 px side with sampling 4 becomes 270, and a
        // 3 px side becomes 1 rather than 0.
        val width = maxOf(1, toTransform.width / sampling)
        val height = maxOf(1, toTransform.height / sampling)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // First call: each line is a row of width pixels, with neighbours 1 apart. Second call:
        // each line is a column of height pixels, with neighbours width apart.
        blur(pixels, width, height, 1, width)
        blur(pixels, height, width, width, 1)
        val blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(blurred, null, Rect(0, 0, outWidth, outHeight), Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /** Averages each pixel with its neighbours within radius along lines of `length` pixels. */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            // The line is copied first, so each average reads the values from before this pass and
            // not ones already blurred.
            for (i in 0 until length) line[i] = pixels[l * lineStep + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at the ends, so fewer pixels are averaged there. With
                // radius 25, pixel 0 averages pixels 0 to 25, which is 26 values.
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                // Each channel is averaged on its own with integer division, which rounds down,
                // and is then packed back into ARGB.
                pixels[l * lineStep + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = id.hashCode()
}
