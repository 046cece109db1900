// The views of R.layout.fragment_photo_crop, as the Kotlin Android Extensions plugin (not
// available for this Kotlin) gave them to a fragment: looked up in its view.
package kotlinx.android.synthetic.main.fragment_photo_crop

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.cropper.AppCropImageView

val Fragment.cropImageView: AppCropImageView get() = requireView().findViewById(R.id.cropImageView)
val Fragment.phoneOverlayView: View get() = requireView().findViewById(R.id.phoneOverlayView)
val Fragment.cropButton: Button get() = requireView().findViewById(R.id.cropButton)
val Fragment.motionTabs: TabLayout get() = requireView().findViewById(R.id.motionTabs)
val Fragment.btnClose: ImageButton get() = requireView().findViewById(R.id.btnClose)
