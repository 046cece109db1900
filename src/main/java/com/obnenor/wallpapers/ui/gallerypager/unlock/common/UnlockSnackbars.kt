/*
 * Builds the long-duration snackbars shown while unlocking a wallpaper. Each ad fetch error is
 * mapped to its own message.
 */
package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import android.view.View
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.ads.errors.FetchError
import com.google.android.material.snackbar.Snackbar

object UnlockSnackbars {
    fun makeErrorSnackbar(view: View, error: FetchError): Snackbar {
        // This when covers every FetchError constant, so adding a constant will not compile until
        // it has a message here.
        val message = when(error) {
            FetchError.NO_INTERNET -> R.string.error_download_no_internet
            FetchError.NO_FILL -> R.string.error_unlock_no_ads
            FetchError.UNWATCHED -> R.string.error_unlock_unwatched
            FetchError.UNKNOWN -> R.string.error_unlock_unknown
        }
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG)
    }

    fun makeSnackbar(v: View): Snackbar {
        return Snackbar.make(v, v.context.getString(R.string.unlock_rewarded_banner_text), Snackbar.LENGTH_LONG)
    }
}
