/*
 * Sealed outcome of a load: a Uri on success, a Throwable on error.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.net.Uri

sealed class LoadResult {
    class Success(result : Uri) : LoadResult()
    class Error(error : Throwable) : LoadResult()
}
