/*
 * Fetches trending and search GIF pages through a Giphy client whose requests are redirected to
 * the dev-settings URL, and maps each response to a GifWallpaper list. preload starts the first
 * trending page early and holds it so that one later getTrendingGifs(0) call can take it.
 * downloadGif streams a GIF's original file into filesDir/gifs, emitting progress fractions and
 * then a Success with the file's URI. The remaining members are preferences for the GIF live
 * wallpaper: playback mode, reverse support, the URI it shows, and the service class that freeCopy
 * picks from the two GIF services.
 */
package com.obnenor.wallpapers.data.repository.content.gif

import android.app.Application
import android.net.Uri
import android.service.wallpaper.WallpaperService
import com.f2prateek.rx.preferences2.Preference
import com.giphy.sdk.core.models.enums.LangType
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.models.enums.RatingType
import com.giphy.sdk.core.network.api.CompletionHandler
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.engine.DefaultNetworkSession
import com.giphy.sdk.core.network.engine.NetworkSession
import com.giphy.sdk.core.network.response.GenericResponse
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.giphy.sdk.core.threading.ApiTask
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallery.gifs.models.toAppGif
import com.obnenor.wallpapers.wallpaper.source.freeCopy
import com.obnenor.wallpapers.wallpaperservice.gif.DroidsonGif2WallpaperService
import com.obnenor.wallpapers.wallpaperservice.gif.DroidsonGifWallpaperService
import com.obnenor.wallpapers.wallpaperservice.gif.PlaybackMode
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.KClass

/**
 * GIFs from the Giphy API (through the Giphy SDK, at the URL the dev settings give), their
 * download, and the GIF live wallpaper's settings.
 */
@Singleton
class GifRepository @Inject constructor(
    private val app: Application,
    prefs: AppPreferences,
    devSettings: DevSettingsRepository
) {

    /**
     * Every query-string request goes through SettingsNetworkSession, so the server URL the SDK
     * passes in never reaches the network.
     */
    private val client = GPHApiClient(API_KEY, SettingsNetworkSession(devSettings))

    /**
     * Items per page: page n asks for offset n * 20, so page 2 starts at item 40.
     */
    val pageSize = 20

    val reverseSupport: Preference<Boolean> = prefs.rx.getBoolean("gif.reverse_support", false)

    val gifMode: Preference<PlaybackMode> =
        prefs.rx.getEnum("gif.playback_mode", PlaybackMode.PAUSE_WITH_DELAY, PlaybackMode::class.java)

    /** The GIF that the live wallpaper shows. */
    val wallpaperUri: Preference<String> = prefs.rx.getString("gif.wallpaper_uri", "")

    /**
     * Recomputed on every read, with freeCopy choosing between the two GIF wallpaper service
     * classes given the app.
     */
    val serviceClass: KClass<out WallpaperService>
        get() = freeCopy(app, DroidsonGifWallpaperService::class, DroidsonGif2WallpaperService::class)

    val wallpaperServiceClass: KClass<out WallpaperService> get() = serviceClass

    /**
     * Set by preload, and cleared by any getTrendingGifs call or by a failed preload.
     */
    private var preloaded: Single<List<GifWallpaper>>? = null

    fun playbackMode(): Preference<PlaybackMode> = gifMode

    fun getDefaultQuery() = DEFAULT_QUERY

    /** Starts loading the first trending page, which the next getTrendingGifs(0) takes. */
    fun preload() {
        // cache() runs the request once and replays its result, so the subscribe below starts
        // loading now and the later subscriber receives the same list without a second call.
        val first = trending(0).cache()
        preloaded = first
        // On error the held page is dropped, so a failed preload is never handed out; on success
        // it waits for the next page-0 request.
        first.subscribe({}, { preloaded = null })
    }

    /**
     * Any call discards the held page, whatever the page asked for, so a preload serves at most
     * one request and every later page-0 call goes to the network.
     */
    fun getTrendingGifs(page: Int): Single<List<GifWallpaper>> {
        val first = preloaded.takeIf { page == 0 }
        preloaded = null
        return first ?: trending(page)
    }

    /**
     * Same offset paging and pg13 rating as trending, limited to English; here the results are
     * mapped with toAppGif(false), where trending passes true.
     */
    fun searchGifs(query: String, page: Int): Single<List<GifWallpaper>> = Single.create<ListMediaResponse> { emitter ->
        client.search(query, MediaType.gif, pageSize, page * pageSize, RatingType.pg13, LangType.english, handler(emitter::onSuccess, emitter::tryOnError))
    }.map { response -> response.data.orEmpty().map { it.toAppGif(false) } }

    /**
     * A null URI is stored as the empty string.
     */
    fun saveGifUri(uri: String?) {
        wallpaperUri.set(uri.orEmpty())
    }

    fun setWallpaperUri(uri: String) {
        wallpaperUri.set(uri)
    }

    /** Downloads the GIF's original file into the app's files, reporting progress, then its URI. */
    fun downloadGif(gif: GifWallpaper): Observable<DownloadResult> = Observable.create { emitter ->
        val file = File(File(app.filesDir, "gifs").apply { mkdirs() }, gif.id + ".gif")
        val connection = URL(gif.originalImage.url).openConnection()
        // When the server sends no length (-1 or 0), the total falls back to the size Giphy
        // reports; if that is 0 as well, no Progress is sent and only Success follows.
        val total = connection.contentLength.takeIf { it > 0 } ?: gif.originalImage.size
        connection.getInputStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0
                // isDisposed is checked before each chunk, so the copy stops soon after the
                // subscriber leaves, and the partial file stays on disk.
                while (!emitter.isDisposed) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    done += read
                    // A fraction capped at 1: 4096 of 16384 bytes gives 0.25, and if more bytes
                    // arrive than the reported size, minOf holds the value at 1.
                    if (total > 0) emitter.onNext(DownloadResult.Progress(minOf(1f, done.toFloat() / total)))
                }
            }
        }
        // Success is sent only after use has closed both streams, so the file is complete when its
        // URI goes out.
        emitter.onNext(DownloadResult.Success(Uri.fromFile(file)))
        emitter.onComplete()
    }

    private fun trending(page: Int): Single<List<GifWallpaper>> = Single.create<ListMediaResponse> { emitter ->
        client.trending(MediaType.gif, pageSize, page * pageSize, RatingType.pg13, handler(emitter::onSuccess, emitter::tryOnError))
    }.map { response -> response.data.orEmpty().map { it.toAppGif(true) } }

    /**
     * Turns the SDK callback into Single events. A non-null result wins even if an error comes
     * with it, and having neither becomes an IllegalStateException; tryOnError drops the error
     * instead of sending it to the global handler if the Single is already disposed.
     */
    private fun handler(onSuccess: (ListMediaResponse) -> Unit, onError: (Throwable) -> Boolean) =
        CompletionHandler<ListMediaResponse> { result, error ->
            if (result != null) onSuccess(result) else onError(error ?: IllegalStateException("no response"))
        }

    /**
     * The SDK's own session, sent to the server that the settings name; results are handed on the
     * network thread.
     */
    private class SettingsNetworkSession(private val devSettings: DevSettingsRepository) : NetworkSession {
        /**
         * Requests run on a cached thread pool, and the inline completion executor runs each
         * callback on that same pool thread.
         */
        private val session = DefaultNetworkSession(Executors.newCachedThreadPool(), Executor { it.run() })

        /**
         * The base URL is read from dev settings on each request, so a change to giphyApiUrl
         * applies from the next call.
         */
        override fun <T : GenericResponse> queryStringConnection(
            serverUrl: Uri, path: String, method: String, responseClass: Class<T>,
            queryStrings: Map<String, String>?, headers: Map<String, String>?
        ): ApiTask<T> = session.queryStringConnection(
            Uri.parse(devSettings.giphyApiUrl.get()), path, method, responseClass, queryStrings, headers
        )
    }

    companion object {
        private const val API_KEY = "local"
        private const val DEFAULT_QUERY = "trending"
    }
}
