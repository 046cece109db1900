package com.obnenor.wallpapers.wallpaperservice

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repository.content.ContentServerProcess
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.notifications.NotificationScheduler
import com.obnenor.wallpapers.wallpaperservice.lottie.LottieWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

/**
 * The Lottie live wallpaper draws the lottie chosen for it. glow is 540x960 with a 300 px square
 * from (120, 180) at its first frame; on a 270x480 surface it is drawn at half size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LottieWallpaperServiceTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as App
    private var holder = BitmapSurfaceHolder(270, 480)
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val notifications = app.getSystemService(NotificationManager::class.java)

    private fun choose(name: String) = app.appComponent.get(LottieSourceInteractor::class.java)
        .saveSource(CompositionSource(AssetFileInfo(name), false))

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun showEngine() = Robolectric.setupService(LottieWallpaperService::class.java).onCreateEngine().apply {
        // Frames come at the display's pace; unpaused, Robolectric runs each frame that the playing
        // composition asks for at once, and idling never ends.
        ShadowChoreographer.setPaused(true)
        attach(this)
        onCreate(holder)
        onSurfaceChanged(holder, 0, holder.width, holder.height)
        onVisibilityChanged(true)
        idle(100)
    }

    /** The top of glow's square, in the middle column. */
    private fun squareTop() = (0 until holder.height).first { holder.bitmap.getPixel(holder.width / 2, it) != Color.BLACK }

    /** The mean x of the drawn pixels. */
    private fun drawnCentreX() = (0 until holder.width)
        .flatMap { x -> (0 until holder.height).filter { holder.bitmap.getPixel(x, it) != Color.BLACK }.map { x } }
        .average()

    @Test
    fun drawsTheChosenLottieScaledToTheSurface() {
        choose("glow")
        showEngine()
        assertEquals(0xFFFF8F00.toInt(), holder.bitmap.getPixel(65, 160))
        assertEquals(0xFF000000.toInt(), holder.bitmap.getPixel(230, 160))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun aSquareSurfaceCutsTheLottieEquallyAtTopAndBottom() {
        // glow is drawn 480x853: 187 px are cut at the top and at the bottom, so its centre, the
        // square's lower edge, comes to the surface's centre.
        holder = BitmapSurfaceHolder(480, 480)
        choose("glow")
        showEngine()
        assertEquals(0xFFFF8F00.toInt(), holder.bitmap.getPixel(240, 230))
        assertEquals(0xFF000000.toInt(), holder.bitmap.getPixel(240, 250))
    }

    @Test
    fun followsTheOrientationOnlyWhileVisible() {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        choose("glow")
        val engine = showEngine()
        assertEquals(1, shadowOf(sensors).listeners.size)
        engine.onVisibilityChanged(false)
        assertTrue(shadowOf(sensors).listeners.isEmpty())
    }

    @Test
    fun aLottieThatIsGoneAsksTheUserToChangeTheWallpaper() {
        choose("removed-in-an-update")
        showEngine()
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun leavingTheAppSchedulesTheNotification() {
        app.appComponent.get(NotificationScheduler::class.java).schedule()
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(NotificationScheduler.WORK_NAME).get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    @Test
    fun rendersARemoteLottieInAProcessThatOpenedNoScreen() {
        ContentServerProcess(File(app.filesDir, "content")).use { server ->
            app.appComponent.get(DevSettingsRepository::class.java).devObnenorApiUrl.set(server.url)
            // pulse, from the content server's sample: a 300 px square around the centre, filled
            // with e91e63 as three-decimal fractions, which come back as e91e62.
            app.appComponent.get(LottieSourceInteractor::class.java).saveSource(CompositionSource(RemoteFileInfo("pulse"), false))
            showEngine()
            assertEquals(0xFFE91E62.toInt(), holder.bitmap.getPixel(135, 240))
            assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        }
    }

    @Test
    fun playsWhileVisibleAndHoldsWhileHidden() {
        choose("glow")
        val engine = showEngine()
        val shown = squareTop()
        idle(300)
        val played = squareTop()
        assertTrue("$shown -> $played", played > shown)

        engine.onVisibilityChanged(false)
        idle(1000)
        engine.onVisibilityChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        // Where it was hidden, give or take the one frame it may have played after the last draw.
        assertEquals(played.toFloat(), squareTop().toFloat(), 2f)
    }

    @Test
    fun aLottieMarkedParallaxOnTheServerMovesItsLayersWithTheTilt() {
        val content = temp.newFolder("content")
        ContentServerProcess(content).use { server ->
            // The sample's turning square as a layer that moves by 20% of the width, marked parallax.
            val pulse = File(content, "lotties/shapes/pulse.free.json")
            File(content, "lotties/shapes/pulse.free.parallax.json")
                .writeText(pulse.readText().replace("\"nm\":\"shape\"", "\"nm\":\"paralax_20\""))
            pulse.delete()
            app.appComponent.get(DevSettingsRepository::class.java).devObnenorApiUrl.set(server.url)
            val loader = app.appComponent.get(LottiesLoader::class.java).apply { load() }
            assertEquals(LoadState.SUCCESS, loader.loadState.filter { it != LoadState.LOADING }.blockingFirst())
            val lotties = app.appComponent.get(LottieLocalRepository::class.java).getWallpapersForCategory("shapes")
            val lottie = app.appComponent.get(ContentRepository::class.java).withAvailability(lotties)
                .blockingFirst().first { it.id == "pulse" }
            // Stored as the lottie pager stores the choice.
            app.appComponent.get(LottieSourceInteractor::class.java)
                .saveSource(CompositionSource(lottie.getBackgroundFileInfo(), lottie.isParallax))
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
            showEngine()
            val level = drawnCentreX()

            // Tilted to the side: the layer moves by up to 20% of the width, 54 px at this scale; at
            // this pitch by about 37 px, and held less steep (pitch -0.3) by about 18 px.
            fun tiltedBy(vararg rotation: Float): Double {
                shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), rotation + 0f).build()
                )
                // The controller reads the sensor at most every 16 ms.
                Thread.sleep(20)
                idle(100)
                return drawnCentreX() - level
            }
            val steep = tiltedBy(0.3f, 0f, 0.2f, 0.933f)
            val flatter = tiltedBy(0.155f, 0f, 0.225f, 0.962f)
            assertTrue("$steep", steep > 20)
            assertTrue("$steep, $flatter", steep - flatter > 8)
        }
    }
}
