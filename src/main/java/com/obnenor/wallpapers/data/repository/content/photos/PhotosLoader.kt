package com.obnenor.wallpapers.data.repository.content.photos

import com.obnenor.colorbook.common.remote.model.ObnenorServerContent
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.ImagesObnenorServerApi
import com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.model.ServerImage
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.ContentSyncRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LoadState
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base.LottiesRepositoryBase
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainCategory
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads the photo categories and wallpapers from the content server into Room, through
 * ContentSyncRepository's rules.
 */
@Singleton
class PhotosLoader @Inject constructor(
    localRepository: LocalPhotosRepository,
    bundledPhotos: BundledPhotos,
    private val devSettings: DevSettingsRepository
) : ContentSyncRepository<DomainWallpaper, DomainCategory>(localRepository, bundledPhotos) {

    /**
     * Has no starting state; a late subscriber receives only the last state that was set.
     */
    val loadState: BehaviorSubject<LoadState> = BehaviorSubject.create()

    /**
     * Only the remote refresh runs here, with no bundled sync step, unlike LottiesLoader.load.
     */
    fun load() = refreshContent()

    /**
     * The URL is read and a new client is built on each fetch, so switching useProdObnenorApi
     * takes effect on the next load without a restart.
     */
    override fun fetchRemoteItems(): Single<Map<DomainCategory, List<DomainWallpaper>>> =
        ImagesObnenorServerApi.create(devSettings.obnenorApiUrl)
            .getContent(VERIFY_TOKEN)
            .map { it.toDomain() }

    override fun setLoadState(loadState: LoadState) = this.loadState.onNext(loadState)

    private companion object {
        // Passed to getContent with every content request.
        const val VERIFY_TOKEN = "wallpapers_android"
    }
}

/**
 * The app ships no photos: the bundled source is empty, so the bundled sync keeps none.
 */
class BundledPhotos @Inject constructor(prefs: AppPreferences) :
    LottiesRepositoryBase<DomainWallpaper, DomainCategory>(prefs) {
    /**
     * Its own counter key, separate from the lotties' key.
     */
    override fun getPrefsKey() = "photos.bundled.counter"
    override fun getCategories() = emptyList<DomainCategory>()
    override fun getItems() = emptyList<DomainWallpaper>()
}

/**
 * Each call builds a new client. The build throws for a malformed base URL, or for a base URL
 * whose path does not end in a slash.
 */
fun obnenorRetrofit(baseUrl: String): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

/**
 * Declared on the interface's Holder companion, so callers write
 * ImagesObnenorServerApi.create(url).
 */
fun ImagesObnenorServerApi.Holder.create(baseUrl: String): ImagesObnenorServerApi =
    obnenorRetrofit(baseUrl).create(ImagesObnenorServerApi::class.java)

/**
 * Categories keyed by their name; the new and top lists name wallpapers by id.
 */
fun ObnenorServerContent<ServerImage>.toDomain(): Map<DomainCategory, List<DomainWallpaper>> =
    categories.associate { category ->
        DomainCategory(category.name, category.localizationId, false, category.order) to
            category.artworks.map { image ->
                DomainWallpaper(
                    name = image.name,
                    accessRights = image.getPremiumTier(),
                    order = image.order,
                    newsOrder = image.orderNew,
                    topOrder = image.orderTop,
                    categoryNameId = category.name,
                    imgUrl = image.cdnImgUrl,
                    imgThumb = image.cdnThumbnailUrl,
                    isNew = image.id in newArtworks,
                    isTop = image.id in topArtworks,
                    isBundled = false
                )
            }
    }
