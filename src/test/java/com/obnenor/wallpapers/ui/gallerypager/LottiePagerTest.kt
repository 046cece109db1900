package com.obnenor.wallpapers.ui.gallerypager

import android.app.WallpaperManager
import android.content.ComponentName
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.ui.gallerypager.lottie.LottiePagerFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import com.obnenor.wallpapers.wallpaperservice.lottie.LottieWallpaperService
import com.obnenor.wallpapers.livewallpaper.source.LottieSourceInteractor
import com.obnenor.wallpapers.livewallpaper.source.WallpaperType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LottiePagerTest {

    /** The app's own lottie load (bundled sync, then the refresh) rewrites the store: it ends first. */
    private fun openedAfterTheAppsLottieLoad(): PagerTestSupport = PagerTestSupport().also { s ->
        val loader = s.component(LottiesLoader::class.java)
        s.waitUntil { loader.loadState.value.let { it != null && it != LoadState.LOADING } }
    }

    @Test
    fun setStoresTheLottieAndOpensTheChooserForTheLottieService() {
        val s = openedAfterTheAppsLottieLoad()
        s.inBackground {
            s.component(LottieLocalRepository::class.java).insertWallpapers(listOf(LottieWallpaperItem(
                "l1", "lotties/glow.json", "file:///android_asset/lotties/glow.png", AccessRights.FREE, 1, 0, 0, "cat", true, false, false, true, null
            )))
        }
        s.open(Screens.lottiePager("cat", "l1"))
        s.waitUntil { s.screen is LottiePagerFragment && s.isShown(R.id.setFreeButton) }

        s.view(R.id.setFreeButton)!!.performClick()
        val intent = s.awaitChooser()

        assertEquals(
            ComponentName(s.app, LottieWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )
        assertEquals("l1", s.component(ContentRepository::class.java).selectedLottie().get())
        // The live wallpaper reads the choice through its source interactor.
        val source = s.component(LottieSourceInteractor::class.java).getCompositionSource(true, WallpaperType.FIRST_CLONE)
        assertEquals("l1" to true, source.fileInfo.name to source.isParallax)
    }
}
