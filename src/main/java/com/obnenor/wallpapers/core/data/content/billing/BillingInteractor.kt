/*
 * Combines stored unlocks with the subscription state to decide how each photo wallpaper shows.
 * Unlocked ids live in one stored string set, isPremium follows the SDK's subscription status, and
 * withAvailability recomputes every photo's availability whenever the list, the unlocks or the
 * premium state changes.
 */
package com.obnenor.wallpapers.core.data.content.billing

import com.obnenor.subs.manager.SubscriptionsSdk
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The premium state (from the subscriptions library) and the photos the user has unlocked.
 */
@Singleton
class BillingInteractor @Inject constructor(prefs: AppPreferences) {

    private val unlockedPhotos = prefs.rx.getStringSet("photos.unlocked")

    /**
     * Defer reads the SDK only on subscription. startWith(false) reports non-premium until a
     * status arrives, and distinctUntilChanged drops repeated values.
     */
    val isPremium: Observable<Boolean> =
        Observable.defer { SubscriptionsSdk.getSubscriptions().observeSubscriptionStatus() }
            .map { it.isActive() }
            .startWith(false)
            .distinctUntilChanged()

    fun unlockSecret(wallpaperId: String) = unlock(wallpaperId)

    fun unlockPremium(wallpaperId: String) = unlock(wallpaperId)

    /**
     * Both unlock kinds add the id to the same stored set; a repeated id leaves the set unchanged.
     */
    private fun unlock(wallpaperId: String) = unlockedPhotos.set(unlockedPhotos.get() + wallpaperId)

    fun withAvailability(wallpapers: Observable<List<DomainWallpaper>>): Observable<List<PhotoWallpaper>> =
        Observables.combineLatest(wallpapers, unlockedPhotos.asObservable(), isPremium) { list, unlocked, premium ->
            list.map {
                PhotoWallpaper(it.name, it.imgUrl, it.accessRights.toAvailability(it.name in unlocked, premium))
            }
        }
}

/**
 * Unlocked items and, for subscribers, premium items show as UNLOCKED; secret ones stay secret
 * until unlocked.
 */
fun AccessRights.toAvailability(isUnlocked: Boolean, isPremium: Boolean): Availability = when {
    this == AccessRights.FREE -> Availability.FREE
    isUnlocked -> Availability.UNLOCKED
    // Example: for a subscriber, a locked SECRET photo falls through to the Availability constant
    // of the same name, while any other locked, non-free right shows as UNLOCKED.
    isPremium && this != AccessRights.SECRET -> Availability.UNLOCKED
    else -> Availability.valueOf(name)
}
