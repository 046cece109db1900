/*
 * Runs one download at a time for an item in a LiveData list and mirrors its progress into that
 * item's downloading state. A caller passes the list, the item position and a stream of
 * DownloadResult values to load. Each result replaces the item with a copy that carries the new
 * state, and success or failure is also published once through the state event. Calling load
 * again, or calling dispose, cancels the running download, which resets the item it was tracking.
 */
package com.obnenor.wallpapers.ui.gallerypager.download

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingState
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingStateHolder
import com.obnenor.wallpapers.ui.gallery.gifs.LoadResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject

class GalleryDownloader<T: DownloadingStateHolder> @Inject constructor() : ContentSource<T> {

    private var disposable: Disposable? = null

    /**
     * One-shot event that receives LoadResult.Success or LoadResult.Error for the current
     * download, posted from both the result handler and the subscriber.
     */
    val state: SingleLiveEvent<LoadResult> = SingleLiveEvent()

    fun dispose() {
        disposable?.dispose()
    }

    fun load(content: MutableLiveData<List<T>>, position: Int, downloadObservable: Observable<DownloadResult>, onFinish: (uri: Uri) -> Unit) {
        // Cancels any earlier download first; its doOnDispose resets that earlier item, so at most
        // one item shows progress.
        disposable?.dispose()
        val download = downloadObservable
            .subscribeOn(Schedulers.io())
            .doOnDispose{
                // Runs on the thread that calls dispose, returning the item to its initial
                // downloading state when the download is cancelled.
                replaceItemAt(content, position) { state -> state.reset() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                when (result) {
                    is DownloadResult.Progress -> {
                        replaceItemAt(content, position) { state ->
                            state.withProgress(result.progress)
                        }
                    }
                    is DownloadResult.Success -> {
                        replaceItemAt(content, position) { it.finished() }
                        // onFinish gets the uri before the Success event is posted.
                        onFinish(result.uri)
                        state.postValue(LoadResult.Success(result.uri))
                    }
                    is DownloadResult.Error -> {
                        replaceItemAt(content, position) { state -> state.withError() }
                        state.postValue(LoadResult.Error(result.error))
                    }
                }
            }
            .doOnError {
                // An upstream error marks the item as failed; the subscriber's error handler then
                // logs it and posts the Error event.
                replaceItemAt(content, position) { state -> state.withError() }
            }
        disposable = subscribeTo(download)
    }

    private fun subscribeTo(download: Observable<DownloadResult>) = download.subscribe(
            { result ->
                when (result) {
                    is DownloadResult.Success -> {
                        state.postValue(LoadResult.Success(result.uri))
                    }
                    else -> {}
                }
            },
            { t ->
                Timber.e(t)
                state.postValue(LoadResult.Error(t))
            }
    )

    // Replaces the item at the given position with a copy carrying the updated downloading state
    private fun replaceItemAt(content: MutableLiveData<List<T>>, position: Int, action: (DownloadingState) -> DownloadingState) {
        // Rebuilds the list instead of mutating it, so observers see a new list. Example: with 4
        // items and position 2, only index 2 is swapped; with position 7 or a null value, the
        // current value is set back unchanged.
        content.value = content.value?.let {currList ->
            currList.getOrNull(position)?.let { item ->
                val updatedItem = item.setState(action(item.downloadingState)) as T
                currList.mapIndexed { i, stateHolder ->
                    if (i == position) updatedItem else stateHolder
                }
            }
        } ?: content.value
    }
}
