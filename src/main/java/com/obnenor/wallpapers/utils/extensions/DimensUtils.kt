/*
 * Converts dp to pixels by the system density, rounded: 3 dp at density 2.625 gives 7.875, so 8.
 */
package com.obnenor.wallpapers.utils.extensions

import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

object DimensUtils {

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun disableItemAnimations(recycler: RecyclerView) {
        recycler.itemAnimator = null
    }
}
