/*
 * Picks the follow-up after a wallpaper is set from the set count, whether the rate prompt was
 * already shown, an ads config flag and the item's access rights.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.config.AdsConfig
import com.obnenor.wallpapers.data.repository.items.access.Availability
import javax.inject.Inject

class PostSetWallpaperActionInteractor @Inject constructor(private val firebaseRemoteConfigRepository: AdsConfig,
                                                           private val appInfoRepository: AppInfoRepository){

    private fun isRateAndReviewEnabled() = firebaseRemoteConfigRepository.isRateAndReviewEnabled

    fun resolveAction(setCount: Int, itemAccessRights: Availability) : PostSetWallpaperAction {
        val isUnlocked = itemAccessRights == Availability.UNLOCKED
        val rateAndReviewShown = appInfoRepository.rateAndReviewShown().get()


        var action: PostSetWallpaperAction? = null

        // The prompt is due on counts 1, 6, 11 and so on: for setCount 6, 6 % 5 == 1, so an unseen
        // prompt wins; for 7 the remainder is 2 and the next branch decides.
        if(setCount % 5 == 1 && !rateAndReviewShown) {
            action = PostSetWallpaperAction.RATE_AND_REVIEW
        } else if (isRateAndReviewEnabled() && !isUnlocked) {
            action = PostSetWallpaperAction.INTERSTITIAL
        }

        return action ?: PostSetWallpaperAction.NOTHING

    }
}
