/*
 * Forwards to GlideApp.with, so its GIF decoder is registered first.
 */
package com.obnenor.wallpapers.data.repositories.glide

import android.view.View
import com.bumptech.glide.RequestManager

object GlideHelper {
    fun with(view: View): RequestManager = GlideApp.with(view)
}
