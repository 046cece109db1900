/*
 * Exposes a DownloadingState and takes a new one, returning a holder.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

interface DownloadingStateHolder {
    val downloadingState: DownloadingState
    fun setState(state: DownloadingState): DownloadingStateHolder
}
