/*
 * Tests how ContentSyncRepository combines bundled and remote items in an in-memory Room store. A
 * fake bundled repository reads the mutable bundledItems list, and a fake sync subclass returns
 * the mutable remote map. Each test therefore assigns those two fields, runs a bundled sync or a
 * refresh, and reads the store back through the local repository. Load states are pushed into a
 * BehaviorSubject that refreshAndWait blocks on, while syncBundledAndWait polls the bundled
 * counter instead. The beforeBundledRead hook and an overridden remote map let the third test
 * force the two paths to overlap in one chosen order.
 */
package com.obnenor.wallpapers.data.repository.content

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LocalLottiesDatabase
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalDataSource
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalMapper
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.ContentSyncRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LottiesRepositoryBase
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import com.obnenor.wallpapers.ui.gallerypager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * ContentSyncRepository's rules for bundled items, against Room.
 */
@RunWith(RobolectricTestRunner::class)
class ContentSyncRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    // The test thread is the main thread, where Room refuses queries unless allowed.
    private val db = Room.inMemoryDatabaseBuilder(app, LocalLottiesDatabase::class.java).allowMainThreadQueries().build()
    private val local = LottieLocalRepository(
        LottieLocalDataSource(db.getLottieDao()),
        LottieLocalMapper()
    )
    /**
     * Both fields start empty and are reassigned by each test before it syncs; the fakes read them
     * at call time, so a new assignment changes what the next sync sees.
     */
    private var bundledItems = emptyList<LottieWallpaperItem>()
    private var remote = emptyMap<LottieCategory, List<LottieWallpaperItem>>()
    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so refreshAndWait still sees
     * a state that was pushed before it subscribed.
     */
    private val states = BehaviorSubject.create<LoadState>()
    /**
     * Runs inside getItems, just before the bundled list is handed over; it does nothing by
     * default, and the concurrency test sets it to block there.
     */
    private var beforeBundledRead = {}

    private val bundled = object : LottiesRepositoryBase<LottieWallpaperItem, LottieCategory>(prefs) {
        override fun getPrefsKey() = "test.bundled"
        // Each bundled category is built from an item's categoryNameId with the bundled flag set,
        // so items in "assets" give an "assets" category.
        override fun getCategories() = bundledItems.map { category(it.categoryNameId, true) }.distinct()
        override fun getItems() = bundledItems.also { beforeBundledRead() }
    }

    private val sync = object : ContentSyncRepository<LottieWallpaperItem, LottieCategory>(local, bundled) {
        override fun fetchRemoteItems() = Single.just(remote)
        override fun setLoadState(loadState: LoadState) = states.onNext(loadState)
        // Gives the tests a callable handle on syncBundledIfNeeded.
        fun syncBundled() = syncBundledIfNeeded()
    }

    private fun category(id: String, bundled: Boolean) = LottieCategory(id, id, bundled, 1)

    private fun item(id: String, category: String, bundled: Boolean) = LottieWallpaperItem(
        id, "$id.json", "$id.png", AccessRights.FREE, 1, 0, 0, category, false, false, false, bundled, null
    )

    /**
     * Sets the bundled counter before syncing and returns only once the counter reads 759, the
     * same value every wait on the bundled sync in these tests polls for.
     */
    private fun syncBundledAndWait(counter: Int) {
        bundled.counter.set(counter)
        sync.syncBundled()
        waitUntil { bundled.counter.get() == 759 }
    }

    /**
     * Skips LOADING and asserts that the first other state is SUCCESS, so an ERROR fails the test
     * here.
     */
    private fun refreshAndWait() {
        sync.refreshContent()
        assertEquals(LoadState.SUCCESS, states.filter { it != LoadState.LOADING }.blockingFirst())
    }

    @Test
    fun bundledSyncReplacesOnlyBundledItems() {
        remote = mapOf(category("remote", false) to listOf(item("r1", "remote", false)))
        refreshAndWait()
        bundledItems = listOf(item("a", "assets", true))
        syncBundledAndWait(0)
        // A newer app version ships b instead of a.
        bundledItems = listOf(item("b", "assets", true))
        // The second bundled sync runs with a different counter value and a different bundled
        // list.
        syncBundledAndWait(1)

        // r1 survives the swap while a is gone, so the bundled sync removed only the items flagged
        // bundled.
        assertEquals(listOf("b", "r1"), local.getWallpapers().map { it.nameId }.sorted())
        assertEquals(listOf("assets", "remote"), local.getCategories().map { it.nameId }.sorted())
    }

    @Test
    fun refreshDropsRemoteItemsGoneFromTheServerButKeepsBundledOnes() {
        bundledItems = listOf(item("a", "assets", true))
        syncBundledAndWait(0)
        remote = mapOf(category("remote", false) to listOf(item("r1", "remote", false), item("r2", "remote", false)))
        refreshAndWait()
        // The remote category is still sent but with no items; after this refresh r1, r2 and the
        // remote category are gone, while a and its assets category stay.
        remote = mapOf(category("remote", false) to emptyList())
        refreshAndWait()

        assertEquals(listOf("a"), local.getWallpapers().map { it.nameId })
        assertEquals(listOf("assets"), local.getCategories().map { it.nameId })
    }

    @Test
    fun bundledSyncAndRefreshCalledTogetherKeepBothCategories() {
        // Run at once, the refresh would read the empty store, wait here while the bundled sync
        // writes its category, then replace the categories with its own.
        val refreshRead = CountDownLatch(1)
        // Makes the bundled sync block on reading its items until the refresh has read the remote
        // map, for at most two seconds.
        beforeBundledRead = { refreshRead.await(2, TimeUnit.SECONDS) }
        bundledItems = listOf(item("a", "assets", true))
        remote = object : HashMap<LottieCategory, List<LottieWallpaperItem>>(
            mapOf(category("remote", false) to listOf(item("r1", "remote", false)))
        ) {
            // Reading entries marks the moment the refresh reads its remote data: it releases the
            // bundled sync, then waits up to 100 steps of 20 ms for the bundled counter to reach
            // 759 before the refresh goes on.
            override val entries get() = super.entries.also {
                refreshRead.countDown()
                repeat(100) { if (bundled.counter.get() != 759) Thread.sleep(20) }
            }
        }
        // Neither call waits for the other; refreshAndWait blocks only on the refresh's state, and
        // the entries override has already held the refresh until the bundled sync finished.
        sync.syncBundled()
        refreshAndWait()

        assertEquals(listOf("assets", "remote"), local.getCategories().map { it.nameId }.sorted())
    }
}
