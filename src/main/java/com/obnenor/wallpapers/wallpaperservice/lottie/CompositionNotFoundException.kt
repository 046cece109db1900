package com.obnenor.wallpapers.wallpaperservice.lottie

/** The wallpaper's lottie is no longer there, e.g. a bundled one that an update removed. */
class CompositionNotFoundException(message: String) : Exception(message)
