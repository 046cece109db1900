package com.obnenor.wallpapers.data.repositories.glide.urls

import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.domain.models.AssetFileInfo
import com.obnenor.wallpapers.domain.models.LottieFileInfo
import com.obnenor.wallpapers.domain.models.RemoteFileInfo

object ThumbnailUrls {
    /** A lottie's thumbnail is the PNG beside its JSON file, in the assets or on the server. */
    fun getThumbnailUrl(fileInfo: LottieFileInfo): String = when (fileInfo) {
        is AssetFileInfo -> "file:///android_asset/" + fileInfo.getLottiePath().removeSuffix(".json") + ".png"
        is RemoteFileInfo -> RemotePaths.getPathToBackground(fileInfo.name).removeSuffix(".json") + ".png"
    }
}
