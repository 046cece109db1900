/*
 * Sends unlock requests to the store that owns each content type. Lottie wallpapers go to the
 * content repository and photos go to the billing interactor. For GIF content, only an error is
 * logged.
 */
package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import timber.log.Timber
import javax.inject.Inject

class UnlockInteractor @Inject constructor(
    private val lottieRepo: ContentRepository,
    private val photoRepo: BillingInteractor
) {
    /**
     * Marks the wallpaper with this id as a secret that has been unlocked, chosen by type.
     */
    fun unlockSecret(wallpaperId: String, wallpaperType: ContentType) {
        Timber.d("unlock secret called for $wallpaperId")
        when(wallpaperType) {
            ContentType.LOTTIE -> {
                lottieRepo.unlockSecret(wallpaperId)
            }
            ContentType.GIF -> {
                Timber.e("Not implemented!")
            }
            ContentType.PHOTO -> {
                photoRepo.unlockSecret(wallpaperId)
            }
        }
    }

    /**
     * Same routing as unlockSecret, but for premium wallpapers unlocked through a reward.
     */
    fun unlockPremium(wallpaperId: String, wallpaperType: ContentType) {
        Timber.d("unlock premium called for $wallpaperId, $wallpaperType")
        when(wallpaperType) {
            ContentType.LOTTIE -> {
                lottieRepo.unlockPremium(wallpaperId)
            }
            ContentType.GIF -> {
                Timber.e("Not implemented!")
            }
            ContentType.PHOTO -> {
                photoRepo.unlockPremium(wallpaperId)
            }
        }
    }
}
