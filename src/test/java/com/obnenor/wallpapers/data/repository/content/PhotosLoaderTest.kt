/*
 * Tests PhotosLoader against a content server process and an in-memory Room store. loadAndWait
 * runs one load and blocks until the first state other than LOADING. The first test loads the
 * server's photo folder and checks categories, access rights, the new and top lists and image
 * addresses. It then renames, deletes and moves files in that folder to change what the server
 * lists, loads again and checks that Room follows. The second test points at an address with
 * nothing listening and expects ERROR with an empty store.
 */
package com.obnenor.wallpapers.data.repository.content

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosDataSource
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosDatabase
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosMapper
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repository.content.photos.BundledPhotos
import com.obnenor.wallpapers.data.repository.content.photos.PhotosLoader
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotosLoaderTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    // The test thread is the main thread, where Room refuses queries unless allowed.
    private val db = Room.inMemoryDatabaseBuilder(app, LocalPhotosDatabase::class.java).allowMainThreadQueries().build()
    private val repository = LocalPhotosRepository(
        LocalPhotosDataSource(db.localPhotosDao()),
        LocalPhotosMapper()
    )
    private val devSettings = DevSettingsRepository(prefs)
    /**
     * The loader is given devSettings, and each test sets devObnenorApiUrl before it calls load().
     */
    private val loader = PhotosLoader(repository, BundledPhotos(prefs), devSettings)

    /**
     * Returns the first non-LOADING state after the call; a state already past LOADING from an
     * earlier load is filtered only if it is LOADING, so each test calls this once per load.
     */
    private fun loadAndWait(): LoadState {
        loader.load()
        return loader.loadState.filter { it != LoadState.LOADING }.blockingFirst()
    }

    /**
     * Returns the name and access rights of each wallpaper in one category, in the order the
     * repository emits them.
     */
    private fun category(id: String) =
        repository.getWallpapersForCategory(id).blockingFirst().map { it.name to it.accessRights }

    @Test
    fun photoLoadFillsRoomAndASecondLoadUpdatesAndDeletes() {
        val content = temp.newFolder("content")
        ContentServerProcess(content).use { server ->
            devSettings.devObnenorApiUrl.set(server.url)

            assertEquals(LoadState.SUCCESS, loadAndWait())
            assertEquals(listOf("city", "nature"), repository.observeCategories().blockingFirst().map { it.nameId })
            assertEquals(
                listOf("desert" to AccessRights.SECRET, "forest" to AccessRights.FREE, "sea" to AccessRights.PREMIUM_REWARDED),
                category("nature")
            )
            // New and top lists keep their own order rather than name order: sea before night,
            // forest before bricks.
            assertEquals(listOf("sea", "night"), repository.observeNewWallpapers().blockingFirst().map { it.name })
            assertEquals(listOf("forest", "bricks"), repository.observeTopWallpapers().blockingFirst().map { it.name })
            // imgUrl is the server's base address followed by the file's path under
            // wallpapers_android/photos.
            assertEquals(server.url + "wallpapers_android/photos/fog.png", repository.getWallpapers().first { it.name == "fog" }.imgUrl)

            // The listing changes: one wallpaper is gone, one changes tier and the city category empties.
            File(content, "photos/nature/forest.free.png").renameTo(File(content, "photos/nature/forest.secret.png"))
            File(content, "photos/nature/sea.premium_rewarded.png").delete()
            // Moving every city file into nature leaves city empty, so bricks, fog and night stay
            // stored while the city category disappears.
            File(content, "photos/city").listFiles()!!.forEach { it.renameTo(File(content, "photos/nature/${it.name}")) }

            // An observer of the categories gets the new list when Room's tables change.
            val observed = repository.observeCategories().map { list -> list.map { it.nameId } }
                .filter { it == listOf("nature") }.firstOrError().timeout(10, TimeUnit.SECONDS).test()
            // The observer subscribed before this load, so it passes only on a new emission caused
            // by the load's writes; its 10-second timeout bounds the await below.
            assertEquals(LoadState.SUCCESS, loadAndWait())
            observed.await().assertValue(listOf("nature"))
            assertEquals(
                listOf("bricks", "desert", "fog", "forest", "night"),
                repository.getWallpapers().map { it.name }.sorted()
            )
            assertEquals(AccessRights.SECRET, repository.getWallpapers().first { it.name == "forest" }.accessRights)
        }
    }

    @Test
    fun anUnreachableServerEndsInError() {
        // Nothing is expected to listen on port 1, so the connection fails.
        devSettings.devObnenorApiUrl.set("http://localhost:1/")
        assertEquals(LoadState.ERROR, loadAndWait())
        // Nothing was loaded in this test before the failure, so the store must still be empty.
        assertEquals(emptyList<String>(), repository.getWallpapers())
    }
}
