/*
 * Keeps the local wallpaper store in step with two sources: the items and categories from
 * bundledDataSource, and a remote feed from fetchRemoteItems. syncBundledIfNeeded writes every
 * bundled item, removes stored bundled items that are no longer offered, and prunes bundled
 * categories that were dropped. refreshContent saves fetched items that are new or changed,
 * removes non-bundled items the feed no longer lists, and keeps only the categories that still
 * hold an item. Both run their store work on syncScheduler and log failures to Timber, but only
 * the refresh reports progress through setLoadState.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

import android.annotation.SuppressLint
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieCategoryModel
import com.obnenor.wallpapers.domain.repositories.wallpapers.lottie.models.base.LottieItemModel
import com.obnenor.wallpapers.config.flags.RemoteFlags
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Executors

/**
 * Subclasses supply the remote fetch and the load-state sink. localDataSource is both read and
 * written, while bundledDataSource is only read, apart from its counter.
 */
abstract class ContentSyncRepository<DATA_ITEM : LottieItemModel, DATA_CATEGORY : LottieCategoryModel>(
    private val localDataSource: LocalDataSource<DATA_ITEM, DATA_CATEGORY>,
    private val bundledDataSource: LottiesRepositoryBase<DATA_ITEM, DATA_CATEGORY>
) {

    // The bundled sync and the refresh each read the store and then replace its categories, so
    // they run one after the other, in the order they are called.
    private val syncScheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Returns at once. LOADING is reported on the caller's thread, and SUCCESS or ERROR later on
     * whatever thread the chain ends on, since there is no observeOn.
     */
    @SuppressLint("CheckResult")
    fun refreshContent() {
        setLoadState(LoadState.LOADING)
        // retry(2) resubscribes up to twice, so the fetch is tried at most three times before
        // ERROR. subscribeOn makes those subscriptions on the single sync thread.
        fetchRemoteItems()
            .retry(2)
            .subscribeOn(syncScheduler)
            .map { data ->
                val localCategories = localDataSource.getCategories()
                val localWallpapers = localDataSource.getWallpapers()
                // Local items flagged isBundled; refresh keeps their categories alive and never
                // deletes them.
                val localBundled = localWallpapers.filter { it.isBundled }
                // Flattens every category's list into one; for example {A: [1, 2], B: [3]} gives
                // [1, 2, 3].
                val addedWallpapers = mutableListOf<DATA_ITEM>()
                data.forEach { entry ->
                    addedWallpapers += entry.value
                }
                // The fetched keys are the categories the feed offers. applyCategoryChanges still
                // drops any key whose list is empty and that no bundled item points at.
                val visibleCategories = data.keys.toList()
                // Categories are saved before the item changes below are written.
                applyCategoryChanges(
                    addedWallpapers + localBundled,
                    localCategories,
                    visibleCategories
                )
                applyItemChanges(localBundled, localWallpapers, addedWallpapers)
            }.subscribeBy(
                onSuccess = { setLoadState(LoadState.SUCCESS) },
                onError = {
                    setLoadState(LoadState.ERROR)
                    Timber.e(it, "error updating items")
                }
            )
    }

    /**
     * Runs only through syncBundledIfNeeded on syncScheduler. Categories are reconciled before
     * items, and any exception reaches that Single's onError, so the counter is not advanced.
     */
    private fun syncWithBundled() {
        val allBundled = bundledDataSource.getItems()
        val bundledCategories = bundledDataSource.getCategories()
        val localCategories = localDataSource.getCategories()
        val localWallpapers = localDataSource.getWallpapers()
        filterCategories(bundledCategories, localCategories)
        replaceItems(allBundled, localWallpapers)
    }

    /**
     * Merges the stored and bundled categories, keeping the first occurrence of each. It then
     * drops bundled categories that bundledDataSource no longer lists, and saves only if the
     * result differs from the stored list, order included. For example, stored [A, B(bundled)] and
     * bundled [C] merge to [A, B, C], which filters to [A, C] and is saved.
     */
    private fun filterCategories(
        bundledCategories: List<DATA_CATEGORY>,
        localCategories: List<DATA_CATEGORY>
    ) {
        (localCategories + bundledCategories).distinct()
            .filter { category -> !category.isBundled || category in bundledCategories }
            .let { filtered-> if (localCategories != filtered) localDataSource.saveCategories(filtered) }
    }

    /**
     * Keeps each stored or fetched category that at least one given item references by categoryId,
     * in first-occurrence order, and saves only on a difference. For example, stored [A, B] and
     * fetched [B, C], with items only in B and C, merge to [A, B, C], which becomes [B, C].
     */
    private fun applyCategoryChanges(
        addedWallpapers: List<DATA_ITEM>,
        localCategories: List<DATA_CATEGORY>,
        visibleCategories: List<DATA_CATEGORY>
    ) {
        (localCategories + visibleCategories).distinct()
            .filter { visibleCategory -> addedWallpapers.any { it.categoryId == visibleCategory.id } }
            .let { filtered -> if (localCategories != filtered) localDataSource.saveCategories(filtered) }
    }

    /**
     * For example, bundled ids [1, 2] and stored bundled ids [1, 3] insert 1 and 2, then delete 3.
     */
    private fun replaceItems(
        allBundled: List<DATA_ITEM>,
        localWallpapers: List<DATA_ITEM>
    ) {
        val localBundled = localWallpapers.filter { it.isBundled }
        val redundant = localBundled.filterNot { bundled -> allBundled.any { it.id == bundled.id } }
        localDataSource.insertWallpapers(allBundled)
        localDataSource.deleteWallpapers(redundant)
    }

    /**
     * updated holds fetched items that are new or that differ, by equals, from the stored copy
     * with the same id. For example, stored {1: v1} and fetched {1: v1, 2: x} write only 2.
     * deleted holds stored non-bundled items whose id the feed no longer lists.
     */
    private fun applyItemChanges(
        localBundled: List<DATA_ITEM>,
        localWallpapers: List<DATA_ITEM>,
        addedWallpapers: List<DATA_ITEM>
    ) {
        val updated =
            addedWallpapers
            .filter { wallpaper ->
                val id = wallpaper.id
                val savedWallpaper = localWallpapers.firstOrNull { it.id == id }
                savedWallpaper != wallpaper
            }
        val deleted =
            (localBundled + localWallpapers).toList()
                .filterNot { it.isBundled }
                .filterNot { wallpaper -> addedWallpapers.any { it.id == wallpaper.id } }
        localDataSource.insertWallpapers(updated)
        localDataSource.deleteWallpapers(deleted)
    }

    /**
     * The counter is set only after a sync succeeds, so a failed sync leaves it unchanged and the
     * next call tries again. syncScheduler runs the sync after any refresh that was queued before
     * it.
     */
    @SuppressLint("CheckResult")
    protected fun syncBundledIfNeeded() {
        val counter = bundledDataSource.counter.get()
        // re-sync while the stored bundled counter is below 759, or when forced
        if (759 > counter || RemoteFlags.shouldForceBundledSync()) {
            Single.fromCallable { syncWithBundled() }
                .subscribeOn(syncScheduler)
                .subscribeBy(
                    onSuccess = { bundledDataSource.counter.set(759) },
                    onError = { Timber.e(it, "error updating bundled categories & wallpapers") }
                )
        }
    }

    /**
     * Each key is a category the feed offers, mapped to its items. A fetch error that outlasts the
     * retries ends the refresh with ERROR before the store is touched.
     */
    protected abstract fun fetchRemoteItems(): Single<Map<DATA_CATEGORY, List<DATA_ITEM>>>

    /**
     * Receives LOADING first, then SUCCESS or ERROR once the refresh chain finishes.
     */
    protected abstract fun setLoadState(loadState: LoadState)
}
