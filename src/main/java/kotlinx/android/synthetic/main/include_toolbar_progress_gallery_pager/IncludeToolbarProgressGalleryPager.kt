// The views of R.layout.include_toolbar_progress_gallery_pager, as the Kotlin Android Extensions
// plugin (not available for this Kotlin) gave them to a fragment: looked up in its view.
package kotlinx.android.synthetic.main.include_toolbar_progress_gallery_pager

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.gallerypager.GalleryPagerTutorialView
import com.obnenor.wallpapers.ui.gallerypager.pager.view.CircularProgressButton
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetProgressView

/**
 * Each getter calls requireView() and findViewById on every access, with nothing cached, so
 * reading one before the fragment has a view, or after it is destroyed, throws.
 */
val Fragment.setFreeButton: CircularProgressButton get() = requireView().findViewById(R.id.setFreeButton)
/**
 * The result is typed only by this declaration; if the view under this id is of another class, the
 * read fails at the call site.
 */
val Fragment.unlockPremiumRewardedButton: CircularProgressButton get() = requireView().findViewById(R.id.unlockPremiumRewardedButton)
val Fragment.unlockPremiumSubscriptionButton: CircularProgressButton get() = requireView().findViewById(R.id.unlockPremiumSubscriptionButton)
val Fragment.unlockSecretButton: CircularProgressButton get() = requireView().findViewById(R.id.unlockSecretButton)
/**
 * The container is looked up anew each time, so code that reads it in a loop may keep it in a
 * local.
 */
val Fragment.buttonsContainer: FrameLayout get() = requireView().findViewById(R.id.buttonsContainer)
val Fragment.infoButton: ImageButton get() = requireView().findViewById(R.id.infoButton)
val Fragment.backButton: ImageButton get() = requireView().findViewById(R.id.backButton)
/**
 * Like the buttons, this fails when the fragment's current layout holds no view with this id.
 */
val Fragment.galleryTutorial: GalleryPagerTutorialView get() = requireView().findViewById(R.id.galleryTutorial)
/**
 * The progress view's own children are reached through the view-based getters on the view, not
 * through this fragment.
 */
val Fragment.wallpaperSetProgressView: WallpaperSetProgressView get() = requireView().findViewById(R.id.wallpaperSetProgressView)
