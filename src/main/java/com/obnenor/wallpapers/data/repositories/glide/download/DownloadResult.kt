package com.obnenor.wallpapers.data.repositories.glide.download

import android.net.Uri

/** Steps of a file download: progress from 0f to 1f, then the file's URI or the error. */
sealed class DownloadResult {
    class Progress(val progress: Float) : DownloadResult()
    class Success(val uri: Uri) : DownloadResult()
    class Error(val error: Throwable) : DownloadResult()
}
