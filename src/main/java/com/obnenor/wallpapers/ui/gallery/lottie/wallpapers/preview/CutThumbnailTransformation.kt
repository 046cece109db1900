/*
 * Zooms a loaded bitmap about the center of the output and keeps only the middle part that fits
 * the output size. Glide calls transform with a target bitmap taken from its pool, and the ID
 * string feeds both the disk cache key and the hash.
 */
package com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CutThumbnailTransformation(private val scale: Float) : BitmapTransformation() {
    companion object {
        private const val ID = "com.obnenor.wallpapers.ui.home.gallery.wallpapers.preview.cut.10"
    }

    private val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is CutThumbnailTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Uses ARGB_8888 when the source bitmap reports no config, because the pool needs one to
        // hand out a bitmap.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(outWidth, outHeight, config)
        val matrix = Matrix()
        // With scale 3 and a 100x100 output the pivot is (50,50), so source x maps to 3x - 100 and
        // only source columns from about 33 to 67 land inside the output.
        matrix.setScale(scale, scale, (outWidth / 2f), (outHeight / 2f))
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, matrix, paint)
        canvas.setBitmap(null)
        return result
    }

    override fun toString(): String {
        return "CutThumbnailPartTransformation"
    }
}
