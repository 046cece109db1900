/*
 * Drives the main screen's GIF gallery against a local server process started once for the class;
 * the companion keeps its port and file folder for every test. Each test goes through openGallery,
 * which points the dev settings' Giphy URL at that server before navigating, then polls the
 * adapter's ids with waitUntil until the expected list appears. Failures come from pointing the
 * URL at a port that was bound and released at once, so nothing listens there. Switching the URL
 * back to the live port lets the next request succeed. The last test calls the repository
 * directly, with no screen.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.base.adapter.BaseHolder
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.ui.base.content.Content
import com.obnenor.wallpapers.ui.gallerypager.PagerTestSupport
import com.obnenor.wallpapers.ui.gallerypager.gif.GifPagerAdapter
import com.obnenor.wallpapers.ui.gallerypager.gif.GifPagerFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** The GIF gallery of the main screen, against the Giphy server stand-in started here. */
@RunWith(RobolectricTestRunner::class)
class GifGalleryTest {

    /**
     * Shared by all tests; startServer sets the lateinit fields before any test runs, and
     * stopServer ends the process after the last one.
     */
    companion object {
        private lateinit var server: Process
        private lateinit var folder: File
        private var port = 0

        /** The server makes its six sample GIFs; 19 copies more make a second trending page. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server writes its GIFs into this folder, and the copies below read from it.
            folder = Files.createTempDirectory("gifs").toFile()
            // Port 0 lets the system pick a free port; use closes the socket so the server can
            // bind that port.
            port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            // The server's single source file is run by the test JVM's own java launcher, with the
            // port and folder as arguments and the path taken from the working directory.
            server = ProcessBuilder(java, "../stubs/giphy-server/GiphyServer.java", "$port", folder.path)
                .redirectErrorStream(true).start()
            // Blocks until the server's first output line (stderr merged in), so "red fire.gif"
            // exists before it is copied.
            server.inputStream.bufferedReader().readLine()
            // Names extra 01 to extra 19; the server lists them with hyphens and no extension, for
            // example "extra-01".
            for (i in 1..19) File(folder, "red fire.gif").copyTo(File(folder, "extra %02d.gif".format(i)))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.destroy()
        }

        /**
         * Twenty ids, the page size that later tests check; the 25 files split into 20 here and
         * the five sample GIFs on the second page.
         */
        val trendingFirstPage = listOf("blue-ocean-waves") + (1..19).map { "extra-%02d".format(it) }
    }

    /**
     * The URL is set before navigating so the first trending request already goes to it; item 2 of
     * the home pager holds the gallery.
     */
    private fun openGallery(giphyUrl: String = "http://localhost:$port/"): PagerTestSupport {
        (RuntimeEnvironment.getApplication() as App).appComponent.get(DevSettingsRepository::class.java).giphyApiUrl.set(giphyUrl)
        val s = PagerTestSupport()
        s.open(Screens.mainScreen())
        (s.view(R.id.homeFlowPager) as ViewPager2).currentItem = 2
        s.waitUntil { gallery(s) != null }
        return s
    }

    /**
     * Null until a GifGalleryFragment has been added and has created its view.
     */
    private fun gallery(s: PagerTestSupport) =
        s.screen?.childFragmentManager?.fragments?.filterIsInstance<GifGalleryFragment>()?.firstOrNull()?.view

    /**
     * Reads the list last submitted to the adapter, not the cells on screen; it throws if the
     * gallery has no view.
     */
    private fun shown(s: PagerTestSupport): List<String> =
        (gallery(s)!!.findViewById<RecyclerView>(R.id.gifsRecycler).adapter as GifsAdapter).currentList.map { it.id }

    @Test
    fun showsTrendingThenASearchThenTrendingAgainWhenTheSearchIsEmptied() {
        val s = openGallery()
        s.waitUntil { shown(s) == trendingFirstPage }

        // Submit is false: the search starts on text change alone. "sun" matches exactly two ids.
        gallery(s)!!.findViewById<SearchView>(R.id.gifSearch).setQuery("sun", false)
        s.waitUntil { shown(s) == listOf("orange-sunset", "yellow-sun") }
        val recycler = gallery(s)!!.findViewById<RecyclerView>(R.id.gifsRecycler)
        // Looks up child 0 on each call, as the cell can be rebound between checks.
        val firstCell = { recycler.getChildAt(0)?.findViewById<ImageView>(R.id.gifImage) }
        // The GIF shows in place of its placeholder.
        s.waitUntil { firstCell()?.drawable is GifDrawable && !recycler.getChildAt(0).findViewById<View>(R.id.placeholder).isVisible }
        // A recycled cell bound again to the same GIF loads it again.
        val holder = recycler.getChildViewHolder(recycler.getChildAt(0)) as BaseHolder<*>
        val adapter = recycler.adapter as GifsAdapter
        // Recycling clears the image, as the next line checks; binding at the holder's position
        // must start the load again.
        adapter.onViewRecycled(holder)
        assertNull(firstCell()!!.drawable)
        adapter.bindViewHolder(holder, holder.adapterPosition)
        s.waitUntil { firstCell()?.drawable is GifDrawable }

        // An empty query brings back the first trending page.
        gallery(s)!!.findViewById<SearchView>(R.id.gifSearch).setQuery("", false)
        s.waitUntil { shown(s) == trendingFirstPage }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val s = openGallery()
        s.waitUntil { shown(s).size == 20 }

        // A distance far beyond the content reaches the list's end and asks for the next page: 20
        // plus 5 gives 25.
        gallery(s)!!.findViewById<RecyclerView>(R.id.gifsRecycler).scrollBy(0, 100000)
        s.waitUntil { shown(s).size == 25 }
        // The second page ends with "yellow-sun".
        assertEquals("yellow-sun", shown(s).last())
    }

    @Test
    fun aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        val s = openGallery()
        s.waitUntil { shown(s).size == 20 }
        val settings = s.component(DevSettingsRepository::class.java)
        // The view model's loading flag tells when the failing page request has ended.
        val loading = s.screen!!.childFragmentManager.fragments.filterIsInstance<GifGalleryFragment>().first().viewModel.loading
        val recycler = gallery(s)!!.findViewById<RecyclerView>(R.id.gifsRecycler)

        // A freshly released port has no listener, so the next-page request fails.
        settings.giphyApiUrl.set("http://localhost:${ServerSocket(0).use { it.localPort }}/")
        recycler.scrollBy(0, 100000)
        // Loading is already true right after the scroll, before the request returns.
        assertTrue(loading.value!!)
        s.waitUntil { loading.value == false }

        settings.giphyApiUrl.set("http://localhost:$port/")
        // Scrolling up then to the end again reaches the end a second time, which must ask for the
        // same page again.
        recycler.scrollBy(0, -100)
        recycler.scrollBy(0, 100000)
        s.waitUntil { shown(s).size == 25 }
    }

    @Test
    fun thePagerOpenedOnTheFirstPageGoesOnWithTheSecond() {
        val s = openGallery()
        s.waitUntil { shown(s) == trendingFirstPage }
        val galleryView = gallery(s)!!
        val viewModel = s.screen!!.childFragmentManager.fragments.filterIsInstance<GifGalleryFragment>().first().viewModel

        // Clicking the first cell opens the pager on the gallery's list.
        galleryView.findViewById<RecyclerView>(R.id.gifsRecycler).getChildAt(0).performClick()
        s.waitUntil { s.screen is GifPagerFragment }
        // The gallery's view is gone under the pager, and its observers with it.
        assertFalse(viewModel.gifs.hasObservers())
        val pager = (s.view(R.id.viewPagerContainer) as ViewGroup).getChildAt(0) as ViewPager2
        // The pager starts with the gallery's 20 items.
        s.waitUntil { pager.adapter?.itemCount == 20 }
        // Moving to the last item, index 19, makes the pager ask for the next page.
        pager.setCurrentItem(19, false)
        s.waitUntil { pager.adapter!!.itemCount > 20 }

        val secondPage = listOf("green-forest", "orange-sunset", "purple-night-sky", "red-fire", "yellow-sun")
        // The pager keeps the gallery's order and appends the five-item second page.
        assertEquals(trendingFirstPage + secondPage, (pager.adapter as GifPagerAdapter).currentList.map { it.media.id })

        // Back in the gallery, on a new view: only its own search field searches.
        s.app.appComponent.router.exit()
        // Waits for a gallery view other than the one from before the pager.
        s.waitUntil { gallery(s).let { it != null && it !== galleryView } }
        // The search field is bound on the main thread's next turn.
        s.idle()
        // The old view's field must start no search: gifs stays on the trending Success.
        galleryView.findViewById<SearchView>(R.id.gifSearch).setQuery("sun", false)
        assertTrue(viewModel.gifs.value is Content.Success)
        gallery(s)!!.findViewById<SearchView>(R.id.gifSearch).setQuery("sun", false)
        s.waitUntil { shown(s) == listOf("orange-sunset", "yellow-sun") }
    }

    @Test
    fun anErrorShowsRetryWhichLoadsAgain() {
        // Bound and released at once, so a request to it fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        val s = openGallery("http://localhost:$closedPort/")
        val flipper = gallery(s)!!.findViewById<ViewFlipper>(R.id.contentViewFlipper)
        // Child 2 of the flipper is the one shown on the failed load, with the retry view.
        s.waitUntil { flipper.displayedChild == 2 }

        s.component(DevSettingsRepository::class.java).giphyApiUrl.set("http://localhost:$port/")
        gallery(s)!!.findViewById<View>(R.id.retryView).performClick()
        // After the retry, child 1 shows the list with the first trending page.
        s.waitUntil { flipper.displayedChild == 1 && shown(s) == trendingFirstPage }
    }

    @Test
    fun aDownloadReportsProgressThenTheFileUri() {
        val component = (RuntimeEnvironment.getApplication() as App).appComponent
        component.get(DevSettingsRepository::class.java).giphyApiUrl.set("http://localhost:$port/")
        val repository = component.get(GifRepository::class.java)
        // single throws unless the search for "forest" returns exactly one GIF.
        val gif = repository.searchGifs("forest", 0).blockingGet().single()

        // toList gathers every emission until the download completes.
        val results = repository.downloadGif(gif).toList().blockingGet()

        assertTrue(results.first() is DownloadResult.Progress)
        // The item before the final Success is Progress at 1f; the saved file must equal the
        // server's source file byte for byte.
        assertEquals(1f, (results[results.size - 2] as DownloadResult.Progress).progress)
        val uri = (results.last() as DownloadResult.Success).uri
        assertArrayEquals(File(folder, "green forest.gif").readBytes(), File(uri.path!!).readBytes())
    }
}
