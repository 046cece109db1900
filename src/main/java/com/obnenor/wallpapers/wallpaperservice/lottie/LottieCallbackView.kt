/*
 * A View acting as the drawable's Drawable.Callback whose methods ignore every invalidate and
 * schedule request, so frames appear only when the engine draws.
 */
package com.obnenor.wallpapers.wallpaperservice.lottie

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

class LottieCallbackView(context: Context) : View(context), Drawable.Callback {
    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
        //do nothing
    }

    override fun invalidateDrawable(who: Drawable) {
        //do nothing
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        //do nothing
    }
}
