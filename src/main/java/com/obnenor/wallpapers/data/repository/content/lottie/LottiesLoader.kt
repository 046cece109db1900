/*
 * Loads lottie wallpapers through ContentSyncRepository. load first syncs the bundled set, then
 * refreshes from the content server, whose response is mapped to categories and items, and the
 * base class pushes progress into loadState. BundledLotties reads the same server format from
 * assets/lotties/bundled.json. toLotties converts both sources and marks each category and item
 * with whether it is bundled.
 */
package com.obnenor.wallpapers.data.repository.content.lottie

import android.app.Application
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obnenor.colorbook.common.remote.model.ObnenorServerContent
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieCategory
import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.core.data.remote.RemotePaths
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.model.ServerImage
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.ContentSyncRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LottiesRepositoryBase
import com.obnenor.wallpapers.data.repository.content.photos.obnenorRetrofit
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Syncs the lotties bundled in the assets, then loads the remote ones from the content server.
 */
@Singleton
class LottiesLoader @Inject constructor(
    localRepository: LottieLocalRepository,
    bundledLotties: BundledLotties
) : ContentSyncRepository<LottieWallpaperItem, LottieCategory>(localRepository, bundledLotties) {

    /**
     * Has no initial value, so subscribers see nothing until the first setLoadState call and then
     * get the latest state.
     */
    val loadState: BehaviorSubject<LoadState> = BehaviorSubject.create()

    fun load() {
        // The bundled sync is called before refreshContent; PhotosLoader.load calls refreshContent
        // alone.
        syncBundledIfNeeded()
        refreshContent()
    }

    override fun fetchRemoteItems(): Single<Map<LottieCategory, List<LottieWallpaperItem>>> {
        // A new Retrofit client and API are built on each fetch, against RemotePaths.baseUrl
        // rather than the dev-settings URL that PhotosLoader uses.
        return obnenorRetrofit(RemotePaths.baseUrl).create(LottiesServerApi::class.java)
            .getContent()
            .map { it.toLotties(false) }
    }

    override fun setLoadState(loadState: LoadState) = this.loadState.onNext(loadState)
}

interface LottiesServerApi {
    /**
     * The leading slash makes Retrofit resolve this path against the base URL's host and discard
     * any path the base URL has.
     */
    @GET("/wallpapers_android/api/lotties?format=json")
    fun getContent(): Single<ObnenorServerContent<ServerImage>>
}

/**
 * The lotties shipped in assets/lotties, listed by bundled.json in the content server's shape.
 */
@Singleton
class BundledLotties @Inject constructor(private val app: Application, prefs: AppPreferences) :
    LottiesRepositoryBase<LottieWallpaperItem, LottieCategory>(prefs) {

    /**
     * Parsed once, on the first getCategories or getItems call; a missing or malformed asset
     * throws at that call, not at construction.
     */
    private val content by lazy {
        app.assets.open("lotties/bundled.json").reader().use {
            Gson().fromJson<ObnenorServerContent<ServerImage>>(
                it, object : TypeToken<ObnenorServerContent<ServerImage>>() {}.type
            ).toLotties(true)
        }
    }

    /**
     * Kept apart from "photos.bundled.counter", so each bundled source has its own stored counter.
     */
    override fun getPrefsKey() = "lotties.bundled.counter"
    override fun getCategories() = content.keys.toList()
    /**
     * Flattened in category order, because associate keeps insertion order; items of the first
     * category come first.
     */
    override fun getItems() = content.values.flatten()
}

/**
 * Bundled items name their asset in lottieUrl; remote ones carry the server's URLs.
 */
fun ObnenorServerContent<ServerImage>.toLotties(bundled: Boolean): Map<LottieCategory, List<LottieWallpaperItem>> =
    categories.associate { category ->
        LottieCategory(category.name, category.localizationId, bundled, category.order) to
            category.artworks.map { item ->
                LottieWallpaperItem(
                    item.name, item.cdnImgUrl, item.cdnThumbnailUrl, item.getPremiumTier(),
                    item.order, item.orderNew, item.orderTop, category.name, item.parallax,
                    item.id in newArtworks, item.id in topArtworks, bundled, null
                )
            }
    }
