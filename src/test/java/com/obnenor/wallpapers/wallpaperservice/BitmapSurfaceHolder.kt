package com.obnenor.wallpapers.wallpaperservice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import org.robolectric.util.ReflectionHelpers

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

/**
 * The system attaches an engine to its window before any callback; here only its preview flag is
 * set, on a bare instance of the platform's attachment.
 */
fun attach(engine: WallpaperService.Engine, preview: Boolean = false) {
    val unsafeClass = Class.forName("sun.misc.Unsafe")
    val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    val wrapperClass = WallpaperService::class.java.classLoader!!
        .loadClass("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
    val wrapper = unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
    ReflectionHelpers.setField(wrapper, "mIsPreview", preview)
    ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
}
