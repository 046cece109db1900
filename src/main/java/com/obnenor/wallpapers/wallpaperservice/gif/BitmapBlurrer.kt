/*
 * Shrinks a bitmap by scale to a centre-cropped thumbnail and blurs it with BlurKit. If blurring
 * throws, the unblurred thumbnail is returned and a warning is logged. Example: width 1512 and
 * height 1920 with scale 3 give a 504x640 thumbnail.
 */
package com.obnenor.wallpapers.wallpaperservice.gif

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import io.alterac.blurkit.BlurKit
import timber.log.Timber
import kotlin.math.roundToInt

class BitmapBlurrer() {

    fun blur(bitmap:Bitmap,width:Int, height:Int, scale :Float = 3f, radius:Int= 15): Bitmap {
        if (width <= 0 || height <= 0) {
            throw IllegalArgumentException("width and height must be > 0")
        }
        val newWidth = (width/scale).roundToInt()
        val newHeight = (height/scale).roundToInt()
        val previewBitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight,
            ThumbnailUtils.OPTIONS_RECYCLE_INPUT)

        return try {
            BlurKit.getInstance().blur(previewBitmap,radius)
        } catch (e: Exception) {
            Timber.w("exception blurring")
            previewBitmap
        }

    }


}
