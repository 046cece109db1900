// The views of R.layout.view_wallpaper_set_progress, as the Kotlin Android Extensions plugin (not
// available for this Kotlin) gave them on a view that holds the layout.
package kotlinx.android.synthetic.main.view_wallpaper_set_progress.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.obnenor.wallpapers.R

val View.textView: TextView get() = findViewById(R.id.textView)
val View.progressView: ProgressBar get() = findViewById(R.id.progressView)
