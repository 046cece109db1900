package com.obnenor.wallpapers.ui.base.content

import io.reactivex.Observable

object ContentHelper {

    /** Maps loaded data; other states keep their kind. */
    fun <T, R> map(content: Content<T>, transform: (T) -> R): Content<R> = when (content) {
        is Content.Success -> Content.Success(transform(content.data))
        is Content.Loading -> Content.Loading()
        is Content.Error -> Content.Error()
    }

    /** Each value becomes Success; an error becomes Error and ends the stream. */
    fun <T> toContent(source: Observable<T>): Observable<Content<T>> =
        source.map<Content<T>> { Content.Success(it) }.onErrorReturn { Content.Error() }
}
