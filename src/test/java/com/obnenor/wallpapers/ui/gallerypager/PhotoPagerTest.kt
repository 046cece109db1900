package com.obnenor.wallpapers.ui.gallerypager

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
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

        val pager = s.screen as PhotoPagerFragment
        s.view(R.id.setFreeButton)!!.performClick()
        s.waitUntil { (s.screen as? PhotoCropFragment)?.cropImageView?.actualCropRect != null }
        // The pager's view is gone under the crop screen, and its observers with it.
        assertFalse(pager.viewModel.placeholderVisible.hasObservers())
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

    @Test
    fun aPagerOnAnEmptyCategoryAndCropScreensWhosePhotoFailsOrIsCoveredBeforeItLoadsDoNotCrash() {
        // An error that no one handles ends the app on a device; here the main thread keeps it.
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val s = PagerTestSupport()
            s.open(Screens.photoPager("empty", "none"))
            s.waitUntil { (s.screen as? PhotoPagerFragment)?.viewModel?.items?.value != null }
            s.idle()
            assertEquals(emptyList<Throwable>(), uncaught)

            val router = s.app.appComponent.router
            // A load ends on the main thread within this time.
            fun settle() = repeat(25) { s.idle(); Thread.sleep(20) }
            router.navigateTo(Screens.photoCrop(Uri.fromFile(File("missing.png"))))
            settle()
            assertEquals(emptyList<Throwable>(), uncaught)
            val photo = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB), "png", this) }
            router.navigateTo(Screens.photoCrop(Uri.fromFile(photo)))
            // Another screen covers it before its photo has loaded; back on it, the photo loads.
            router.navigateTo(Screens.gdprScreen(s.app))
            settle()
            assertEquals(emptyList<Throwable>(), uncaught)
            router.exit()
            s.waitUntil { (s.screen as? PhotoCropFragment)?.cropImageView?.actualCropRect != null }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
    }
}
