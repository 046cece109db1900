/*
 * Opens the GIF pager on a one-item list whose media is a local temp file, presses the free set
 * button and checks two results: the live-wallpaper chooser is started for the GIF wallpaper
 * service, and the repository's saved wallpaper URI holds the same bytes.
 */
package com.obnenor.wallpapers.ui.gallerypager

import android.app.WallpaperManager
import android.content.ComponentName
import android.net.Uri
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifImage
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.gif.GallerySearchState
import com.obnenor.wallpapers.ui.gallerypager.gif.GifPagerFragment
import com.obnenor.wallpapers.ui.gallerypager.gif.GifSearchQuery
import com.obnenor.wallpapers.ui.navigation.Screens
import com.obnenor.wallpapers.wallpaperservice.gif.DroidsonGifWallpaperService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GifPagerTest {

    @Test
    fun setDownloadsTheGifSavesItsUriAndOpensTheChooserForTheGifService() {
        val s = PagerTestSupport()
        // A 1x1 GIF.
        val bytes = byteArrayOf(71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59)
        val file = File.createTempFile("gif", ".gif").apply { writeBytes(bytes) }
        // A file URL for the written bytes, the id "g1" and the byte count as size; the same image
        // fills all three slots.
        val image = GifImage("file://${file.path}", "g1", bytes.size)
        val gif = GifWallpaper("g1", image, image, image)
        // Opens at id "g1" on page 0 with a trending query and empty text.
        s.open(Screens.gifsPager(listOf(gif), "g1", 0, GifSearchQuery(GallerySearchState.Trending(), "")))
        s.waitUntil { s.screen is GifPagerFragment && s.isShown(R.id.setFreeButton) }

        s.view(R.id.setFreeButton)!!.performClick()
        val intent = s.awaitChooser()

        assertEquals(
            ComponentName(s.app, DroidsonGifWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )
        // The saved URI is kept as a string and parsed back here to read its file.
        val saved = Uri.parse(s.component(GifRepository::class.java).wallpaperUri.get())
        assertArrayEquals(bytes, File(saved.path!!).readBytes())
    }
}
