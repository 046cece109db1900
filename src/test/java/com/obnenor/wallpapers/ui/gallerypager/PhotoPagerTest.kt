package com.obnenor.wallpapers.ui.gallerypager

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Intent
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import com.obnenor.wallpapers.ui.cropper.PhotoCropFragment
import com.obnenor.wallpapers.ui.gallerypager.photo.PhotoPagerFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import kotlinx.android.synthetic.main.fragment_photo_crop.cropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoPagerTest {

    @Test
    fun setDownloadsCropsAndSetsTheWallpaperThenRunsThePostSetStep() {
        val s = PagerTestSupport()
        val file = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB), "png", this) }
        s.inBackground {
            s.component(LocalPhotosRepository::class.java).insertWallpapers(listOf(
                DomainWallpaper("p1", AccessRights.FREE, 1, 0, 0, "cat", "file://${file.path}", "", false, false, false)
            ))
        }
        s.open(Screens.photoPager("cat", "p1"))
        s.waitUntil { s.screen is PhotoPagerFragment && s.isShown(R.id.setFreeButton) }
        // The pager asks for no app bar: none of the window's stays over it.
        assertFalse(s.activity.supportActionBar?.isShowing == true)

        s.view(R.id.setFreeButton)!!.performClick()
        s.waitUntil { (s.screen as? PhotoCropFragment)?.cropImageView?.actualCropRect != null }
        s.view(R.id.cropButton)!!.performClick()

        val wallpapers = shadowOf(WallpaperManager.getInstance(s.app))
        s.waitUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null && s.screen is PhotoPagerFragment }
        // The free crop's frame starts over the whole photo.
        val set = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(60 to 120, set.width to set.height)
        // The system tells the app that its wallpaper changed; the first set asks for a rating.
        s.app.sendBroadcast(Intent(Intent.ACTION_WALLPAPER_CHANGED))
        s.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    }
}
