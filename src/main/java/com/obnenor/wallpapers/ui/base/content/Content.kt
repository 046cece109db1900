package com.obnenor.wallpapers.ui.base.content

/** A screen's content: loading, loaded, or failed. */
sealed class Content<T> {
    class Loading<T> : Content<T>()
    class Success<T>(val data: T) : Content<T>()
    class Error<T> : Content<T>()
}
