package com.obnenor.wallpapers.wallpaperservice

import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repository.content.ContentServerProcess
import com.obnenor.wallpapers.data.repository.wallpapers.model.lottie.CompositionSource
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.notifications.NotificationScheduler
import com.obnenor.wallpapers.wallpaperservice.lottie.LottieWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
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
    private val app = RuntimeEnvironment.getApplication() as App
    private val holder = BitmapSurfaceHolder(270, 480)
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val notifications = app.getSystemService(NotificationManager::class.java)

    private fun choose(name: String) = app.appComponent.get(LottieSourceInteractor::class.java)
        .saveSource(CompositionSource(AssetFileInfo(name), false))

    private fun showEngine() = Robolectric.setupService(LottieWallpaperService::class.java).onCreateEngine().apply {
        attach(this)
        onCreate(holder)
        onSurfaceChanged(holder, 0, holder.width, holder.height)
        onVisibilityChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun drawsTheChosenLottieScaledToTheSurface() {
        choose("glow")
        showEngine()
        assertEquals(0xFFFF8F00.toInt(), holder.bitmap.getPixel(65, 160))
        assertEquals(0xFF000000.toInt(), holder.bitmap.getPixel(230, 160))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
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
}
