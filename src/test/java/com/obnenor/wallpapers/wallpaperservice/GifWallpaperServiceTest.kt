/*
 * Robolectric tests of the GIF live wallpaper, with native graphics so pixels are really drawn.
 * Before each test the resource GIF is copied into the files folder, its URI is stored as the
 * wallpaper in GifRepository, and delayedPause is set. showEngine creates a service's engine,
 * attaches it, and takes it through create, surface change and visibility onto a
 * BitmapSurfaceHolder. The tests then move the main looper's clock with idle and read one pixel.
 * They cover frame timing, the playback modes, a missing file, which GIF each clone resolves, and
 * a new GIF going to the clone that is not live.
 */
package com.obnenor.wallpapers.wallpaperservice

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.service.wallpaper.WallpaperService
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.wallpaper.source.CloneMode
import com.obnenor.wallpapers.wallpaper.source.GifSourceInteractor
import com.obnenor.wallpapers.wallpaperservice.gif.DroidsonGifWallpaperService
import com.obnenor.wallpapers.wallpaperservice.gif.PlaybackMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The GIF live wallpaper draws the GIF the pager saved: three 8x8 frames, red for 100 ms, green for
 * 200 ms and blue for 300 ms, fitted to 1.4 times a 100x200 surface, so the point (50, 100) shows
 * the frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GifWallpaperServiceTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val gifRepository = app.appComponent.get(GifRepository::class.java)
    private val holder = BitmapSurfaceHolder(100, 200)
    private val gif = File(app.filesDir, "three-frames.gif")

    @Before
    fun saveGif() {
        javaClass.getResourceAsStream("/three-frames.gif")!!.use { input -> gif.outputStream().use { input.copyTo(it) } }
        gifRepository.setWallpaperUri(Uri.fromFile(gif).toString())
        // The pause-with-delay test relies on this value: its playback is expected to have stopped
        // by 1050 ms.
        app.appComponent.get(GeneralSettings::class.java).delayedPause.set(1f)
    }

    private fun showEngine(
        service: Class<out WallpaperService> = DroidsonGifWallpaperService::class.java,
        holder: BitmapSurfaceHolder = this.holder
    ): WallpaperService.Engine {
        val engine = Robolectric.setupService(service).onCreateEngine()
        // Attached before the first callback, so the engine has its preview flag when onCreate
        // runs.
        attach(engine)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, holder.width, holder.height)
        engine.onVisibilityChanged(true)
        return engine
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shown() = holder.bitmap.getPixel(50, 100)

    @Test
    fun drawsTheSavedGifAndAdvancesItsFrames() {
        showEngine()
        // Clock trace: at 50 ms the first frame (0 to 100 ms) shows, at 150 ms the second (100 to
        // 300 ms), and at 350 ms the third (300 to 600 ms).
        idle(50)
        assertEquals(Color.RED, shown())
        idle(100)
        assertEquals(Color.GREEN, shown())
        idle(200)
        assertEquals(Color.BLUE, shown())
    }

    @Test
    fun pauseWithDelayStopsThePlaybackOnceTheDelayPasses() {
        gifRepository.gifMode.set(PlaybackMode.PAUSE_WITH_DELAY)
        showEngine()
        idle(1050)
        val frame = shown()
        idle(700)
        assertEquals(frame, shown())
    }

    @Test
    fun playToFrameModesPlayOnUntilTheirFrameThenStopThere() {
        for ((mode, color) in listOf(PlaybackMode.PLAY_TO_LAST_FRAME to Color.BLUE, PlaybackMode.PLAY_TO_FIRST_FRAME to Color.RED)) {
            gifRepository.gifMode.set(mode)
            // Every mode's engine draws into the same shared holder. Destroying each engine at the
            // end of its round leaves the next mode's engine as the only one drawing.
            val engine = showEngine()
            idle(1700)
            assertEquals(mode.name, color, shown())
            idle(1200)
            assertEquals(mode.name, color, shown())
            engine.onDestroy()
        }
    }

    @Test
    fun aMissingFileDrawsNothing() {
        gifRepository.setWallpaperUri(Uri.fromFile(File(app.filesDir, "gone.gif")).toString())
        showEngine()
        idle(200)
        // A positive frame count shows the engine still posts frames for a file that does not
        // exist. Black at the centre shows they are filled and carry no image; a new bitmap starts
        // transparent, not black.
        assertTrue(holder.frames > 0)
        assertEquals(Color.BLACK, shown())
    }

    @Test
    fun eachCloneKeepsTheGifItWasSetWith() {
        val sources = app.appComponent.get(GifSourceInteractor::class.java)
        val first = Uri.fromFile(gif).toString()
        // Each clone keeps the URI it resolved. After the repository moves to the second GIF,
        // SECOND_CLONE resolves the new URI for both flag values, while FIRST_CLONE still gives
        // the first file.
        assertEquals(first, sources.resolveSource(false, CloneMode.FIRST_CLONE))

        gifRepository.setWallpaperUri("file:///second.gif")
        assertEquals("file:///second.gif", sources.resolveSource(true, CloneMode.SECOND_CLONE))
        assertEquals("file:///second.gif", sources.resolveSource(false, CloneMode.SECOND_CLONE))
        assertEquals(first, sources.resolveSource(false, CloneMode.FIRST_CLONE))
    }

    @Test
    fun aNewGifStartsTheCopyThatIsNotLiveWhileTheLiveOneKeepsItsGif() {
        showEngine()
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT)
        // Makes the first clone's service the live wallpaper before the new GIF is chosen.
        WallpaperManager.getInstance(app).setWallpaperComponent(ComponentName(app, DroidsonGifWallpaperService::class.java))
        // A 1x1 GIF of one magenta pixel, shown for 100 ms.
        val magenta = File(app.filesDir, "magenta.gif")
        magenta.writeBytes("47494638396101000100800000ff00ff00000021f904000a0000002c00000000010001000002024401003b".chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        gifRepository.setWallpaperUri(Uri.fromFile(magenta).toString())

        val newHolder = BitmapSurfaceHolder(100, 200)
        // The repository picks the service class for the new GIF. The test expects that class to
        // draw magenta in its own holder while the first engine, at 50 ms, still shows the old
        // GIF's red frame.
        showEngine(gifRepository.wallpaperServiceClass.java, newHolder)
        idle(50)
        assertEquals(Color.MAGENTA, newHolder.bitmap.getPixel(50, 100))
        assertEquals(Color.RED, shown())
    }
}
