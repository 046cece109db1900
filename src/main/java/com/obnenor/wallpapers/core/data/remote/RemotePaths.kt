package com.obnenor.wallpapers.core.data.remote

/**
 * Where the content server keeps a remote lottie. The loader sets baseUrl from the settings before
 * it fetches the remote lotties.
 */
object RemotePaths {

    @Volatile
    var baseUrl: String = ""

    fun getPathToBackground(name: String) = "${baseUrl}wallpapers_android/lotties/$name.json"
}
