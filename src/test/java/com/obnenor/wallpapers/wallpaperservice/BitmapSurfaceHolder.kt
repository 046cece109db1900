package com.obnenor.wallpapers.wallpaperservice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder

/** A wallpaper surface whose frames land in a bitmap the test reads. */
class BitmapSurfaceHolder(val width: Int, val height: Int) : SurfaceHolder {
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    var frames = 0

    override fun lockCanvas() = Canvas(bitmap)
    override fun lockCanvas(dirty: Rect?) = Canvas(bitmap)
    override fun lockHardwareCanvas() = Canvas(bitmap)
    override fun unlockCanvasAndPost(canvas: Canvas) {
        frames++
    }

    override fun getSurfaceFrame() = Rect(0, 0, width, height)
    override fun getSurface(): Surface? = null
    override fun addCallback(callback: SurfaceHolder.Callback?) {}
    override fun removeCallback(callback: SurfaceHolder.Callback?) {}
    override fun isCreating() = false
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}
}
