package com.obnenor.wallpapers.utils.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.cropper.DualScreenSupport

val Int.dp: Int
    get() = DimensUtils.dpToPx(this)

/** The display's full size in pixels, system bars included. */
fun Context.screenSize(): Point = Point().also {
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(it)
}

/** Package of the default home app, null when none is set. */
val Context.launcher: String?
    get() = packageManager.resolveActivity(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
        PackageManager.MATCH_DEFAULT_ONLY
    )?.activityInfo?.packageName

/** True on a dual-screen device shown on one screen turned sideways, hinge across the image. */
val Context.isSingleInnerHingeRotated: Boolean
    get() = DualScreenSupport.update(this) &&
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
                .let { it == Surface.ROTATION_90 || it == Surface.ROTATION_270 }

fun <T : Fragment> withArguments(fragment: T, block: Bundle.() -> Unit): T =
    fragment.apply { arguments = (arguments ?: Bundle()).apply(block) }

/** Lets the home screen's pages be swiped, or not while a screen over it takes the drags. */
fun enableSwipeClose(fragment: Fragment, enabled: Boolean) {
    fragment.activity?.findViewById<ViewPager2>(R.id.homeFlowPager)?.isUserInputEnabled = enabled
}
