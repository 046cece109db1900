/*
 * Holds lottie settings in preferences and works out each lottie's availability. withAvailability
 * recombines the item list, the set of unlocked ids and the premium flag whenever any of them
 * emits, so a purchase or an unlock relabels the list without reloading it. Secret and premium
 * unlocks both add the id to the same set.
 */
package com.obnenor.wallpapers.data.repository.content.wallpapers

import com.obnenor.wallpapers.core.base.models.wallpapers.lottie.LottieWallpaperItem
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.core.data.content.billing.toAvailability
import com.obnenor.wallpapers.core.prefs.AppPreferences
import com.obnenor.wallpapers.core.storage.PreferenceValue
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lottie settings: hardware acceleration, the chosen lottie (by id) and the unlocked lotties.
 */
@Singleton
class ContentRepository @Inject constructor(
    prefs: AppPreferences,
    private val billingInteractor: BillingInteractor
) {
    private val useHardwareAcceleration = prefs.rx.getBoolean("lottie.hardware_acceleration", true)
    private val selectedLottie = prefs.rx.getString("lottie.selected", "")
    private val unlockedLotties = prefs.rx.getStringSet("lotties.unlocked")

    fun useHardwareAcceleration(): PreferenceValue<Boolean> = useHardwareAcceleration

    /**
     * Returns the same preference as useHardwareAcceleration, so both names read and write one
     * key.
     */
    fun hardwareAcceleration(): PreferenceValue<Boolean> = useHardwareAcceleration

    fun selectedLottie(): PreferenceValue<String> = selectedLottie

    fun unlockSecret(wallpaperId: String) = unlock(wallpaperId)

    fun unlockPremium(wallpaperId: String) = unlock(wallpaperId)

    /**
     * This is a set addition, so unlocking an id twice stores it once.
     */
    private fun unlock(wallpaperId: String) = unlockedLotties.set(unlockedLotties.get() + wallpaperId)

    /**
     * combineLatest emits nothing until all three sources have emitted at least once.
     */
    fun withAvailability(items: Observable<List<LottieWallpaperItem>>): Observable<List<LottieWallpaper>> =
        Observables.combineLatest(items, unlockedLotties.asObservable(), billingInteractor.isPremium) { list, unlocked, premium ->
            list.map {
                LottieWallpaper(
                    it.nameId, it.imgThumbUrl, it.lottieUrl, it.isBundled,
                    it.accessRights.toAvailability(it.nameId in unlocked, premium), it.parallaxed
                )
            }
        }
}
