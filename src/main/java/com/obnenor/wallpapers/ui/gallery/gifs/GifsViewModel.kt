package com.obnenor.wallpapers.ui.gallery.gifs

import androidx.lifecycle.MutableLiveData
import com.obnenor.wallpapers.presentation.base.viewmodel.BaseViewModel
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.core.delegate.internet.CheckInternetVMDelegate
import com.obnenor.wallpapers.core.delegate.internet.InternetCheckable
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.ui.base.content.Content
import com.obnenor.wallpapers.ui.base.content.ContentHelper
import com.obnenor.wallpapers.ui.gallery.gifs.interactors.GifSearcher
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.gif.GallerySearchState
import com.obnenor.wallpapers.ui.gallerypager.gif.GifSearchQuery
import com.obnenor.wallpapers.ui.navigation.Screens
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.utils.extensions.AppWallpaper
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GifsViewModel @Inject constructor(private val gifsSearchInteractor: GifSearcher,
                                        private val gifRepository: GifRepository,
                                        private val router: Router,
                                        private val checkInternetVMDelegate: CheckInternetVMDelegate,
                                        private val analytics: Analytics)
    : BaseViewModel(), InternetCheckable by checkInternetVMDelegate {

    val gifs: MutableLiveData<Content<List<GifWallpaper>>> = MutableLiveData<Content<List<GifWallpaper>>>()
            .apply { this.value = Content.Loading() }

    private var currentSearch: GifSearchQuery = GifSearchQuery(GallerySearchState.Trending(), gifsSearchInteractor.defaultQuery)

    private val searchSubject: PublishSubject<GifSearchQuery> = PublishSubject.create<GifSearchQuery>()
    private val retrySubject = PublishSubject.create<Unit>()

    private var searchDisposable: Disposable? = null

    /** The chains that bindQueries builds on the current view's search field. */
    private val queryDisposables = CompositeDisposable()

    /**
     * postValue applies later, so value reads null until the main thread runs it.
     */
    val loading = MutableLiveData<Boolean>().apply { postValue(false) }

    /** Fires when a next page fails, so that the gallery asks for it again. */
    val pageFailed = SingleLiveEvent<Unit>()

    private var initialSearchSent = false

    /**
     * Догрузка страниц
     */
    fun requestGifs(page: Int) {
        // Only one page load runs at a time; a new request cancels the previous one.
        searchDisposable?.dispose()
        // setValue, so this must be called on the main thread.
        loading.value = true
        searchDisposable = gifsSearchInteractor
            .search(currentSearch, page)
            .doFinally { loading.postValue(false) }
            .subscribe({ nextPage: List<GifWallpaper> ->
                gifs.postValue(gifs.value?.let { ContentHelper.map(it) { it + nextPage } })
            }, {
                Timber.w("new page loading failed")
                pageFailed.postValue(Unit)
            })
    }

    fun onQueryChanged(query: CharSequence) {
        emitSearch(createSearch(query.toString()))
    }

    private fun createSearch(query: String): GifSearchQuery =
        if (query.isEmpty()) {
            GifSearchQuery(GallerySearchState.Trending(), gifsSearchInteractor.defaultQuery)
        } else {
            GifSearchQuery(GallerySearchState.Query(), query)
        }


    fun bindQueries(textObservable: InitialValueObservable<CharSequence>) {
        // A new view binds its own field: the chains on the previous one end here.
        queryDisposables.clear()
        // on error, ask for a connection check that retries the current search
        fun Observable<List<GifWallpaper>>.toContent(): Observable<Content<List<GifWallpaper>>> {
            // The retry goes through searchSubject, so it is debounced and replaces any running
            // search.
            return this.doOnError { checkInternet { emitSearch(currentSearch) } }
                .let(ContentHelper::toContent)


        }

        val defaultSearch = retrySubject.flatMap {
            gifsSearchInteractor.search(searchGif = GifSearchQuery(GallerySearchState.Trending(), gifsSearchInteractor.defaultQuery), page = 0).toObservable()
                .toContent()
        }

        // Shared so the search chain and observeQuery use one upstream subscription; the initial
        // text is skipped since the default search covers the first load.
        val sharedTextObservable = textObservable
            .skipInitialValue()
            .map { it.toString() }
            .distinctUntilChanged()
            .share()

        // логика переключения запроса
        sharedTextObservable
            .map(::createSearch)
            .doOnNext {
                // Updated at once, before the debounce, so page requests and navigation use the
                // new query.
                currentSearch = it
            }.doOnNext {
                // Cancels a page load for the old query so its items are not appended to the new
                // list, and empties the list at once so that paging starts over.
                searchDisposable?.dispose()
                gifs.value = Content.Loading()
            }
            .mergeWith(searchSubject) // get query or search instead
            .debounce(100, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .switchMap {
                // создает показатель загрузки только для текущего запроса
                gifs.postValue(Content.Loading())

                // switchMap drops a search still running when a newer query arrives; defaultSearch
                // is merged after it, so it is neither debounced nor cancelled.
                gifsSearchInteractor.search(it, page = 0)
                    .toObservable()
                    .toContent()
            }.mergeWith(defaultSearch)
            .subscribe({
                gifs.postValue(it)
            }, {
                // An error reaching here ends the whole chain; later text changes are ignored
                // until bindQueries runs again.
                gifs.postValue(Content.Error())
                Timber.e(it)
            }).let { queryDisposables += it }
        // Must come after subscribe because a PublishSubject drops items sent before anyone
        // subscribes; the flag stops later binds from repeating the default search.
        if (initialSearchSent.not()) {
            retryDefaultSearch()
            initialSearchSent = true
        } else if (gifs.value is Content.Loading) {
            // The search still running on the previous view's chains ended with them: ask again.
            emitSearch(currentSearch)
        }
        observeQuery(sharedTextObservable)
    }

    fun onGifSelected(item: GifWallpaper, position: Int) {
        val (gifs, target) = computeVisibleWindow(position)

        // Null when gifs does not hold Success, e.g. while loading or after an error.
        if (gifs == null) {
            Timber.e("error selecting gif")
            return
        }
        navigateToGif(gifs, item, target)
    }

    private fun navigateToGif(gifs: List<GifWallpaper>, item: GifWallpaper, target: Int) {
        router.navigateTo(Screens.gifsPager(gifs, item.id, target, currentSearch))
    }

    private fun emitSearch(search: GifSearchQuery) {
        searchSubject.onNext(search)
    }

    /**
     * Returns up to two pages on each side of the page holding position, clamped to the list, plus
     * the index of the window's last page; the list is null unless gifs holds Success.
     */
    private fun computeVisibleWindow(position: Int) : Pair<List<GifWallpaper>?, Int> {
        // This reads the LiveData property; the local gifs declared below only shadows it from
        // there on.
        val gifsData = (gifs.value as? Content.Success)?.data
        var target = 0

        var gifs: List<GifWallpaper>? = null
        gifsData?.let {
            // 2 страницы
            val threshold = gifRepository.pageSize * 2
            val positionPage = position.toFloat() / gifRepository.pageSize
            /**
             * определяем страница, которая содержит текущий элемент
             */
            val startFrom = AppWallpaper.floatToInt(positionPage) * gifRepository.pageSize
            val end = startFrom + gifRepository.pageSize
            // E.g. pageSize 20, startFrom 40, 100 items: end 60, window runs from max(0, 0) to
            // min(100, 100), so all five pages.
            val windowStartWithThreshold = Math.max(startFrom - threshold, 0)
            val windowEndWithThreshold = Math.min(end + threshold, gifsData.size)
            target = AppWallpaper.floatToInt((windowEndWithThreshold - 1).toFloat() / gifRepository.pageSize)

            gifs = gifsData.subList(windowStartWithThreshold, windowEndWithThreshold)
        }
        return gifs to target
    }

    // reports non-blank queries to analytics once typing pauses
    private fun observeQuery(query: Observable<String>) {
        query
            .filter { it.isNotBlank() }
            .debounce(1, TimeUnit.SECONDS)
            .subscribeBy(onNext = {
                analytics.logSearch(it)
            })
            .let { queryDisposables += it }
    }

    private fun retryDefaultSearch() {
        // A typed query is never replaced by the default search.
        if (currentSearch.gifCategory !is GallerySearchState.Trending) return
        retrySubject.onNext(Unit)
    }

    override fun checkInternet(retryAction: () -> Unit) {
        checkInternetVMDelegate.checkInternet(retryAction)
    }

    override fun onCleared() {
        super.onCleared()
        // searchDisposable and queryDisposables are not in compositeDisposable, so they are
        // disposed here.
        searchDisposable?.dispose()
        queryDisposables.dispose()
        checkInternetVMDelegate.clear()
    }
}
