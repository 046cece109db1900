/*
 * Immutable download status whose transition methods each return a modified copy and leave the
 * receiver unchanged.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

data class DownloadingState(
    val isError: Boolean = false,
    val isDownloading: Boolean = false,
    val progress: Float = 0f
) {
    fun reset(): DownloadingState = copy(
        isDownloading = false,
        isError = false,
        progress = 0f
    )

    /**
     * Unlike reset, this keeps the last progress value, so the point where the download stopped
     * stays visible.
     */
    fun withError(): DownloadingState = copy(
        isDownloading = false,
        isError = true
    )

    fun finished(): DownloadingState = copy(
        isDownloading = false,
        isError = false,
        progress = 1f
    )

    /**
     * Marks the download as running for any value passed; the range is not checked here.
     */
    fun withProgress(progress: Float): DownloadingState = copy(
        isDownloading = true,
        isError = false,
        progress = progress
    )
}
