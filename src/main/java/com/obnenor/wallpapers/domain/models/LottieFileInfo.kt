package com.obnenor.wallpapers.domain.models

/**
 * Where a lottie's file is: in the app's assets or on the content server.
 */
sealed class LottieFileInfo(val name: String)

class AssetFileInfo(name: String) : LottieFileInfo(name) {
    fun getLottiePath() = "lotties/$name.json"
}

class RemoteFileInfo(name: String) : LottieFileInfo(name)
