/*
 * Exercises the photo and lottie galleries on the main screen against a content server process
 * started over a temporary folder. Each test points the dev settings at the server, opens the main
 * screen through PagerTestSupport, starts a loader and waits until the gallery fragment shows the
 * expected tabs and thumbnails. shown reads, for each visible thumbnail, its wallpaper id, its
 * availability and whether its secret overlay is visible, and the assertions compare those
 * triples. In every test the tabs begin with New and Popular, followed by the server's categories.
 */
package com.obnenor.wallpapers.ui.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repository.content.ContentServerProcess
import com.obnenor.wallpapers.data.repository.content.lottie.LottiesLoader
import com.obnenor.wallpapers.data.repository.content.photos.PhotosLoader
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.data.repository.items.access.Availability.FREE
import com.obnenor.wallpapers.data.repository.items.access.Availability.PREMIUM_REWARDED
import com.obnenor.wallpapers.data.repository.items.access.Availability.PREMIUM_SUBSCRIPTION
import com.obnenor.wallpapers.data.repository.items.access.Availability.SECRET
import com.obnenor.wallpapers.data.repository.items.access.Availability.UNLOCKED
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.ui.gallery.lottie.LottieGalleryFragment
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.LottieThumbnailView
import com.obnenor.wallpapers.ui.gallery.photos.PhotoGalleryFragment
import com.obnenor.wallpapers.ui.gallery.photos.preview.PhotoThumbnailView
import com.obnenor.wallpapers.ui.gallerypager.BaseGalleryPagerFragment
import com.obnenor.wallpapers.ui.gallerypager.PagerTestSupport
import com.obnenor.wallpapers.ui.gallerypager.photo.PhotoPagerFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The photo and lottie galleries of the main screen, fed from the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CategoryGalleriesTest {

    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Sets the server address before opening the screen; the tests start a loader themselves
     * afterwards.
     */
    private fun openMainScreen(serverUrl: String): PagerTestSupport {
        val s = PagerTestSupport()
        s.component(DevSettingsRepository::class.java).devObnenorApiUrl.set(serverUrl)
        s.open(Screens.mainScreen())
        return s
    }

    /**
     * Finds the main screen's child fragment of the given class; returns null until that fragment
     * exists.
     */
    private fun gallery(s: PagerTestSupport, type: Class<*>): View? =
        s.screen?.childFragmentManager?.fragments?.firstOrNull { type.isInstance(it) }?.view

    private fun tabs(gallery: View): List<String> = gallery.findViewById<TabLayout>(R.id.tabLayout)
        .let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /**
     * Idles after selecting so the gallery reacts to the tab before the test reads it.
     */
    private fun selectTab(s: PagerTestSupport, gallery: View, position: Int) {
        gallery.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        s.idle()
    }

    /**
     * Reads only attached child views, so this is what is laid out on screen, not the adapter's
     * full list.
     */
    private fun items(gallery: View): List<View> = gallery.findViewById<RecyclerView>(R.id.imagesRecycler)
        .let { recycler -> (0 until recycler.childCount).map { recycler.getChildAt(it) } }

    /** Each shown thumbnail: its wallpaper, its availability, and whether its secret overlay shows. */
    private fun shown(gallery: View): List<Triple<String, Availability, Boolean>> = items(gallery).map { item ->
        val wallpaper = when (val thumbnail = item.findViewById<View>(R.id.thumbnail)) {
            is PhotoThumbnailView -> thumbnail.wallpaper!!
            else -> (thumbnail as LottieThumbnailView).wallpaper!!
        }
        Triple(wallpaper.id, wallpaper.availability, item.findViewById<View>(R.id.secretOverlay).visibility == View.VISIBLE)
    }

    @Test
    fun photoGalleryShowsTheServersCategoriesWithAccessRightsAndOpensThePager() {
        ContentServerProcess(temp.newFolder("content")).use { server ->
            val s = openMainScreen(server.url)
            s.component(PhotosLoader::class.java).load()
            // The photo gallery has four tabs once both server categories have arrived: New,
            // Popular, city and nature.
            s.waitUntil { gallery(s, PhotoGalleryFragment::class.java)?.let { tabs(it).size == 4 } == true }
            val gallery = gallery(s, PhotoGalleryFragment::class.java)!!

            assertEquals(listOf("New", "Popular", "city", "nature"), tabs(gallery))
            // Position 2 is city; its three photos carry the tiers from their files, and none is
            // secret, so no overlay shows.
            selectTab(s, gallery, 2)
            s.waitUntil { shown(gallery).size == 3 }
            assertEquals(
                listOf(Triple("bricks", PREMIUM_SUBSCRIPTION, false), Triple("fog", FREE, false), Triple("night", FREE, false)),
                shown(gallery)
            )
            selectTab(s, gallery, 3)
            s.waitUntil { shown(gallery).firstOrNull()?.first == "desert" }
            assertEquals(
                listOf(Triple("desert", SECRET, true), Triple("forest", FREE, false), Triple("sea", PREMIUM_REWARDED, false)),
                shown(gallery)
            )
            // A secret wallpaper that the user unlocks shows as unlocked, without its overlay.
            s.component(BillingInteractor::class.java).unlockSecret("desert")
            // The unlock goes through BillingInteractor, and the shown gallery updates without
            // another load.
            s.waitUntil { shown(gallery).first() == Triple("desert", UNLOCKED, false) }

            // Index 1 is forest, and the pager receives it as the selected id.
            items(gallery)[1].performClick()
            s.idle()
            val pager = s.screen as PhotoPagerFragment
            assertEquals("forest", pager.requireArguments().getString(BaseGalleryPagerFragment.ARG_SELECTED_ID))
        }
    }

    @Test
    fun aLaterLoadWithANewCategoryKeepsTheSelectedCategory() {
        val content = temp.newFolder("content")
        ContentServerProcess(content).use { server ->
            val s = openMainScreen(server.url)
            val loader = s.component(PhotosLoader::class.java)
            loader.load()
            s.waitUntil { gallery(s, PhotoGalleryFragment::class.java)?.let { tabs(it).size == 4 } == true }
            val gallery = gallery(s, PhotoGalleryFragment::class.java)!!
            selectTab(s, gallery, 3)

            // copyTo creates the zoo folder, so the next load adds a fifth category holding a copy
            // of fog.
            File(content, "photos/city/fog.free.png").copyTo(File(content, "photos/zoo/fog2.png"))
            loader.load()
            s.waitUntil { tabs(gallery) == listOf("New", "Popular", "city", "nature", "zoo") }
            s.waitUntil { shown(gallery).size == 3 }
            // Position 3, nature, stays selected after the tab list grows, and its three items are
            // still shown.
            assertEquals(3, gallery.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
            assertEquals(listOf("desert", "forest", "sea"), shown(gallery).map { it.first })
        }
    }

    @Test
    fun lottieGalleryShowsBundledAndRemoteLottiesWithTheSecretOverlay() {
        ContentServerProcess(temp.newFolder("content")).use { server ->
            val s = openMainScreen(server.url)
            (s.view(R.id.homeFlowPager) as ViewPager2).currentItem = 1
            // The lottie gallery is page 1 of homeFlowPager, selected just before this load.
            s.component(LottiesLoader::class.java).load()
            // Waits for four tabs and for the first tab, New, to show its single item, spin.
            s.waitUntil { gallery(s, LottieGalleryFragment::class.java)?.let { tabs(it).size == 4 && shown(it).size == 1 } == true }
            val gallery = gallery(s, LottieGalleryFragment::class.java)!!

            assertEquals(listOf("New", "Popular", "classic", "shapes"), tabs(gallery))
            assertEquals(listOf(Triple("spin", PREMIUM_REWARDED, false)), shown(gallery))
            selectTab(s, gallery, 2)
            s.waitUntil { shown(gallery).size == 2 }
            // In classic, glow is the one item with its secret overlay visible.
            assertEquals(listOf(Triple("wave", FREE, false), Triple("glow", SECRET, true)), shown(gallery))
            selectTab(s, gallery, 3)
            s.waitUntil { shown(gallery).firstOrNull()?.first == "pulse" }
            assertEquals(listOf(Triple("pulse", FREE, false), Triple("spin", PREMIUM_REWARDED, false)), shown(gallery))
        }
    }

    @Test
    fun newAndPopularListTheNewAndTopWallpapersInTheirOrderAndOpenTheirPager() {
        ContentServerProcess(temp.newFolder("content")).use { server ->
            val s = openMainScreen(server.url)
            s.component(PhotosLoader::class.java).load()
            // New, selected first, lists new.txt's sea and night; Popular top.txt's forest and bricks.
            s.waitUntil { gallery(s, PhotoGalleryFragment::class.java)?.let { shown(it).size == 2 } == true }
            val gallery = gallery(s, PhotoGalleryFragment::class.java)!!
            assertEquals(listOf("sea", "night"), shown(gallery).map { it.first })
            selectTab(s, gallery, 1)
            s.waitUntil { shown(gallery).firstOrNull()?.first == "forest" }
            assertEquals(listOf("forest", "bricks"), shown(gallery).map { it.first })

            // Clicking bricks, the second Popular item, opens a pager whose items are the Popular
            // list, forest then bricks, with bricks selected.
            items(gallery)[1].performClick()
            s.idle()
            val pager = s.screen as PhotoPagerFragment
            // The pager's view model fills its items later, so the test waits for both before
            // reading them.
            s.waitUntil { pager.viewModel.items.value?.size == 2 }
            assertEquals(listOf("forest", "bricks"), pager.viewModel.items.value!!.map { it.key })
            assertEquals("bricks", pager.requireArguments().getString(BaseGalleryPagerFragment.ARG_SELECTED_ID))
        }
    }
}
