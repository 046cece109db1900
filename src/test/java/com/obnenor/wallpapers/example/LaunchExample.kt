/*
 * Drives the whole app under Robolectric with native graphics on a fixed screen, from the consent
 * screen to the crop screen. Each step clicks or changes a page. waitFor then polls a condition
 * while draining the main looper, failing after 20 seconds with the step's name and the current
 * fragment. shot draws the decor view into a bitmap, writes a numbered PNG and prints the visible
 * texts. The current screen is whatever fragment sits in R.id.container, so every check reads it
 * again.
 */
package com.obnenor.wallpapers.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.ui.cropper.PhotoCropFragment
import com.obnenor.wallpapers.ui.gallery.photos.preview.PhotoThumbnailView
import com.obnenor.wallpapers.ui.main.MainActivity
import com.obnenor.wallpapers.ui.main.MainFragment
import com.obnenor.wallpapers.ui.main.gdpr.GdprFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's run example (not part of `mvn test`): Robolectric hosts the app as a device would,
 * against the two server stand-ins that run.sh starts at the settings' default addresses. It opens
 * MainActivity, walks consent, the main screen's three galleries, a photo pager and the crop screen,
 * prints what each showed and saves a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchExample {

    /**
     * setup() takes the activity through create, start and resume, so its first screen is attached
     * when the test begins.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0

    private val screen: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Idles the main looper between checks so posted UI work runs, and sleeps 50 ms to let
     * background loads progress; the last idle flushes work posted by the change that met the
     * condition.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "not shown in 20 s: $what (on ${screen?.javaClass?.simpleName})" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shot(name: String, shows: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // shots is incremented before use, so the first file is 1-consent.png and the numbers
        // follow the walk's order.
        val file = File(screens, "%d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $shots: ${screen?.javaClass?.simpleName} shows $shows -> ${file.path}")
    }

    /**
     * Collects text depth-first from visible, non-blank TextViews; views of any other kind add
     * nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Switches the main pager to the page, then looks in the first resumed child fragment's view
     * for either recycler id; returns null while the main screen or that page is not ready.
     */
    private fun gallery(page: Int): RecyclerView? {
        val main = screen as? MainFragment ?: return null
        main.view?.findViewById<ViewPager2>(R.id.homeFlowPager)?.currentItem = page
        return main.childFragmentManager.fragments.firstOrNull { it.isResumed }?.view
            ?.let { it.findViewById(R.id.imagesRecycler) ?: it.findViewById(R.id.gifsRecycler) }
    }

    private fun waitForItems(page: Int): RecyclerView {
        // gallery is called again after the wait so the returned recycler is the one present now.
        waitFor("gallery $page") { (gallery(page)?.childCount ?: 0) > 0 }
        return gallery(page)!!
    }

    @Test
    fun walkTheScreens() {
        shot("consent", texts(screen?.view).joinToString(" | "))
        activity.findViewById<View>(R.id.gdprAgree).performClick()
        waitFor("the screen after consent") { screen != null && screen !is GdprFragment }
        // After consent either the main screen or another screen, saved as "premium", may appear;
        // a back press leaves the latter.
        if (screen !is MainFragment) {
            shot("premium", texts(screen?.view).joinToString(" | "))
            activity.onBackPressed()
            waitFor("main screen") { screen is MainFragment }
        }

        val names = listOf("photos", "lotties", "gifs")
        names.forEachIndexed { page, name ->
            val items = waitForItems(page)
            // The half-second sleep and idle give thumbnails time to draw before the screenshot.
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            shot(name, "${items.adapter?.itemCount} items, tabs ${texts(screen?.view?.findViewById(R.id.mainTabs))}")
        }

        // Clicks the first visible photo whose wallpaper is FREE; first() throws if none of the
        // attached thumbnails is free.
        val photos = waitForItems(0)
        (0 until photos.childCount).map { photos.getChildAt(it) }
            .first { it.findViewById<PhotoThumbnailView>(R.id.thumbnail).wallpaper?.availability == Availability.FREE }
            .performClick()
        // The pager is matched by class name, and the wait also needs setFreeButton visible, since
        // the next step clicks it to reach the crop screen.
        waitFor("photo pager") { screen?.javaClass?.simpleName == "PhotoPagerFragment" && screen?.view?.findViewById<View>(R.id.setFreeButton)?.visibility == View.VISIBLE }
        shot("photo-pager", texts(screen?.view).joinToString(" | "))

        screen!!.view!!.findViewById<View>(R.id.setFreeButton).performClick()
        waitFor("crop screen") { screen is PhotoCropFragment }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        shot("crop", texts(screen?.view).joinToString(" | "))
    }
}
