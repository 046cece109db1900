/*
 * Opens the lottie pager through the app's router and checks how a page shows its lottie and how a
 * set reaches the live wallpaper. Each test starts with openedAfterTheAppsLottieLoad, which waits
 * until the loader's state is neither null nor LOADING, so rows a test inserts are not rewritten
 * by that load. page walks the current screen's views depth first for the LottiePage showing a
 * given id. The second test also holds LottieTask's executor so that a failing load ends only
 * after its page has been rebound.
 */
package com.obnenor.wallpapers.ui.gallerypager

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.core.data.entities.lottie.info.LottieWallpaperInfo
import com.obnenor.wallpapers.core.model.entities.wallpaper.lottie.LottieInfo
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.ui.gallerypager.lottie.LottiePage
import com.obnenor.wallpapers.ui.gallerypager.lottie.LottiePagerFragment
import com.obnenor.wallpapers.ui.gallerypager.lottie.LottieWallpaperView
import com.obnenor.wallpapers.ui.navigation.Screens
import com.obnenor.wallpapers.wallpaperservice.lottie.LottieWallpaperService
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.livewallpaper.source.WallpaperType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import kotlin.math.max

@RunWith(RobolectricTestRunner::class)
class LottiePagerTest {

    /** The app's own lottie load (bundled sync, then the refresh) rewrites the store: it ends first. */
    private fun openedAfterTheAppsLottieLoad(): PagerTestSupport = PagerTestSupport().also { s ->
        val loader = s.component(LottiesLoader::class.java)
        // Null means the load has not started yet, so it does not count as finished.
        s.waitUntil { loader.loadState.value.let { it != null && it != LoadState.LOADING } }
    }

    /**
     * Returns the first match in child order, or null while the screen or its view is missing.
     */
    private fun page(s: PagerTestSupport, id: String): LottiePage? {
        fun find(view: View): LottiePage? = when {
            // Infos that are not LottieInfo never match an id.
            view is LottiePage && (view.lottieInfo as? LottieInfo)?.id == id -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return s.screen?.view?.let { find(it) }
    }

    @Test
    fun setStoresTheLottieAndOpensTheChooserForTheLottieService() {
        val s = openedAfterTheAppsLottieLoad()
        // The row goes in on another thread and is stored before the pager opens.
        s.inBackground {
            s.component(LottieLocalRepository::class.java).insertWallpapers(listOf(LottieWallpaperItem(
                "l1", "lotties/glow.json", "file:///android_asset/lotties/glow.png", AccessRights.FREE, 1, 0, 0, "cat", true, false, false, true, null
            )))
        }
        // The category and id match the inserted row.
        s.open(Screens.lottiePager("cat", "l1"))
        s.waitUntil { s.screen is LottiePagerFragment && s.isShown(R.id.setFreeButton) }

        // Its file (lotties/l1.json) is missing: the page shows the gradient background.
        val background = (page(s, "l1")!!.parent as LottieWallpaperView).getChildAt(0) as ImageView
        // The shadow records which resource the drawable was made from.
        s.waitUntil { shadowOf(background.drawable).createdFromResId == R.drawable.gradient_bg }

        s.view(R.id.setFreeButton)!!.performClick()
        val intent = s.awaitChooser()

        assertEquals(
            ComponentName(s.app, LottieWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )
        // The set stores the lottie's id as the selection.
        assertEquals("l1", s.component(ContentRepository::class.java).selectedLottie().get())
        // The live wallpaper reads the choice through its source interactor.
        val source = s.component(LottieSourceInteractor::class.java).getCompositionSource(true, WallpaperType.FIRST_CLONE)
        // The source's file info is named by the lottie id.
        assertEquals("l1" to true, source.fileInfo.name to source.isParallax)
    }

    @Test
    fun aBundledLottieCoversItsPageAndPlays() {
        val s = openedAfterTheAppsLottieLoad()
        // "wave" in "classic" comes from the app's own bundled load, with no insert here.
        s.open(Screens.lottiePager("classic", "wave"))
        s.waitUntil { page(s, "wave")?.drawable != null }

        val page = page(s, "wave")!!
        val drawable = page.drawable as LottieDrawable
        val bounds = drawable.composition.bounds
        // The page scales by the larger ratio so the composition covers it: a 1080x1920 page on
        // 100x100 bounds gives max(10.8, 19.2) = 19.2, filling the height and overflowing the
        // width.
        assertEquals(max(page.width.toFloat() / bounds.width(), page.height.toFloat() / bounds.height()), page.scale, 0.001f)
        // Robolectric caps an endless animation at one repeat, so it may have ended by now.
        assertTrue(drawable.isAnimating || drawable.frame > 0)

        // Rebound before a missing lottie's load has failed: that failure no longer reaches it.
        val wave = page.lottieInfo
        var failed = false
        // Kept so it can be restored after the first load has been queued.
        val executor = LottieTask.EXECUTOR
        val held = mutableListOf<Runnable>()
        // Collects the task without running it, so the first load cannot fail yet.
        LottieTask.EXECUTOR = Executor { held += it }
        // A background asset that does not exist, so this load fails and would set failed.
        page.loadLottieInfo(object : LottieWallpaperInfo {
            override fun getBackgroundFileInfo() = AssetFileInfo("removed-in-an-update")
        }) { failed = true }
        // Restored before the rebind, so the wave load runs at once.
        LottieTask.EXECUTOR = executor
        // The page is rebound to wave while the failing load is still held.
        page.loadLottieInfo(wave) {}
        // Only now does the held load run and fail.
        held.forEach { it.run() }
        s.waitUntil { page.drawable != null }
        // About 200 ms of looper turns for the failure's callback to be delivered, if it were
        // still attached.
        repeat(10) { s.idle(); Thread.sleep(20) }
        assertFalse(failed)
    }
}
