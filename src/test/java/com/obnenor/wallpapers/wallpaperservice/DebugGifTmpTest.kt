package com.obnenor.wallpapers.wallpaperservice

import android.net.Uri
import android.os.Looper
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.wallpaperservice.gif.DroidsonGifWallpaperService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugGifTmpTest {
    @Test
    fun dbg() {
        val app = RuntimeEnvironment.getApplication() as App
        val gif = File(app.filesDir, "three-frames.gif")
        javaClass.getResourceAsStream("/three-frames.gif")!!.use { input -> gif.outputStream().use { input.copyTo(it) } }
        val d = pl.droidsonroids.gif.GifDrawable(gif)
        for (i in 0 until 8) {
            println("DBG idx=${d.currentFrameIndex} n=${d.numberOfFrames} dur=${d.getFrameDuration(0)} px=${Integer.toHexString(d.currentFrame.getPixel(3,3))} t=${android.os.SystemClock.uptimeMillis()}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        app.appComponent.get(GifRepository::class.java).setWallpaperUri(Uri.fromFile(gif).toString())
        val holder = BitmapSurfaceHolder(100, 200)
        val engine = Robolectric.setupService(DroidsonGifWallpaperService::class.java).onCreateEngine()
        attach(engine)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, holder.width, holder.height)
        engine.onVisibilityChanged(true)
        for (i in 0 until 8) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val row = (0 until 200 step 20).joinToString(" ") { Integer.toHexString(holder.bitmap.getPixel(50, it)) }
            val f = engine.javaClass.getDeclaredField("gifDrawable").apply { isAccessible = true }.get(engine) as pl.droidsonroids.gif.GifDrawable?
            val bm = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
            f?.draw(android.graphics.Canvas(bm))
            val buf = (f as pl.droidsonroids.gif.b).buffer
            println("DBG3 direct=${Integer.toHexString(bm.getPixel(3,3))} buf=${Integer.toHexString(buf.getPixel(3,3))} ${buf.width}x${buf.height} recycled=${buf.isRecycled}")
            println("DBG2 frames=${holder.frames} col=$row gif=${f?.currentFrameIndex} playing=${f?.isPlaying} bounds=${f?.bounds} t=${android.os.SystemClock.uptimeMillis()}")
        }
    }
}
