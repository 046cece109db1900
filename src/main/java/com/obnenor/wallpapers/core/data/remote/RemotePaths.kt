package com.obnenor.wallpapers.core.data.remote

import com.obnenor.wallpapers.debug.settings.DevSettingsRepository

/**
 * Where the content server keeps a remote lottie. The app sets devSettings when its process starts,
 * so the base URL comes from the settings in any start, a live wallpaper's included.
 */
object RemotePaths {

    lateinit var devSettings: DevSettingsRepository

    val baseUrl: String
        get() = devSettings.obnenorApiUrl

    fun getPathToBackground(name: String) = "${baseUrl}wallpapers_android/lotties/$name.json"
}
