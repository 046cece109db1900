/*
 * Runs LottiesLoader end to end: bundled lotties from the app's assets and remote ones from a
 * content server process are written into an in-memory Room store. The dev settings point at the
 * server, then load() runs, and the test waits for a non-LOADING state and also for the bundled
 * counter before reading the store. ContentRepository then attaches an Availability to each stored
 * wallpaper. The test checks categories, availabilities and that each file can be opened from its
 * source, then unlocks a secret and reads the category again.
 */
package com.obnenor.wallpapers.data.repository.content

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LocalLottiesDatabase
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalDataSource
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalMapper
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repository.content.lottie.BundledLotties
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo
import com.obnenor.wallpapers.ui.gallerypager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LottiesLoaderTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    // The test thread is the main thread, where Room refuses queries unless allowed.
    private val db = Room.inMemoryDatabaseBuilder(app, LocalLottiesDatabase::class.java).allowMainThreadQueries().build()
    private val repository = LottieLocalRepository(
        LottieLocalDataSource(db.getLottieDao()),
        LottieLocalMapper()
    )
    /**
     * The same BundledLotties instance goes to the loader and is polled below, so its counter
     * reflects the loader's bundled sync.
     */
    private val bundled = BundledLotties(app, prefs)
    private val devSettings = DevSettingsRepository(prefs)
    private val loader = LottiesLoader(repository, bundled)
    private val contentRepository = ContentRepository(prefs, BillingInteractor(prefs))

    @Test
    fun lottiesSyncFromAssetsAndServerAndUnlock() {
        ContentServerProcess(temp.newFolder("content")).use { server ->
            devSettings.devObnenorApiUrl.set(server.url)
            loader.load()
            // Waits on the load state first and on the bundled counter second; both must hold
            // before the store is read.
            assertEquals(LoadState.SUCCESS, loader.loadState.filter { it != LoadState.LOADING }.blockingFirst())
            waitUntil { bundled.counter.get() == 759 }

            assertEquals(listOf("classic", "shapes"), repository.observeCategories().blockingFirst().map { it.nameId })
            // Passing "%" returns wallpapers from both categories, as the four entries expected
            // below show.
            val shown = contentRepository.withAvailability(repository.getWallpapersForCategory("%")).blockingFirst()
            assertEquals(
                mapOf("wave" to Availability.FREE, "glow" to Availability.SECRET,
                    "pulse" to Availability.FREE, "spin" to Availability.PREMIUM_REWARDED),
                shown.associate { it.id to it.availability }
            )
            // glow is opened from the app's assets through its lottie path, and spin over HTTP
            // from the address RemotePaths builds; each first byte must be '{', the start of a
            // JSON object.
            val glow = shown.first { it.id == "glow" }.getBackgroundFileInfo() as AssetFileInfo
            app.assets.open(glow.getLottiePath()).use { assertEquals('{'.code, it.read()) }
            val spin = shown.first { it.id == "spin" }.getBackgroundFileInfo() as RemoteFileInfo
            val remoteFirstByte = URL(RemotePaths.getPathToBackground(spin.name)).openStream().use { it.read() }
            assertEquals('{'.code, remoteFirstByte)

            // After the unlock, glow turns from SECRET to UNLOCKED; reading only "classic" is
            // enough to find it.
            contentRepository.unlockSecret("glow")
            assertEquals(
                Availability.UNLOCKED,
                contentRepository.withAvailability(repository.getWallpapersForCategory("classic")).blockingFirst()
                    .first { it.id == "glow" }.availability
            )
        }
    }
}
