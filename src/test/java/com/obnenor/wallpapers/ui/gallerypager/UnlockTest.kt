/*
 * Robolectric tests of the photo pager's unlock buttons. Each test stores one wallpaper with the
 * given access rights in the local photos repository, opens the pager on it through the screen
 * router, and polls until the expected button or screen appears. Tapping a secret item's unlock
 * button brings up the set-free button, which is still there after the pager is left and reopened.
 * Tapping a premium-subscription item's button opens the premium screen.
 */
package com.obnenor.wallpapers.ui.gallerypager

import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights
import com.obnenor.wallpapers.domain.wallpapers.entities.content.photos.DomainWallpaper
import com.obnenor.wallpapers.ui.gallerypager.photo.PhotoPagerFragment
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import com.obnenor.wallpapers.ui.navigation.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnlockTest {

    private fun openPhoto(s: PagerTestSupport, id: String, rights: AccessRights) {
        s.inBackground {
            s.component(LocalPhotosRepository::class.java).insertWallpapers(listOf(
                DomainWallpaper(id, rights, 1, 0, 0, "cat", "file:///none.png", "", false, false, false)
            ))
        }
        s.open(Screens.photoPager("cat", id))
        s.waitUntil { s.screen is PhotoPagerFragment }
    }

    @Test
    fun secretItemUnlocksAfterTheRewardedAdAndStaysUnlocked() {
        val s = PagerTestSupport()
        openPhoto(s, "s1", AccessRights.SECRET)
        s.waitUntil { s.isShown(R.id.unlockSecretButton) }

        s.view(R.id.unlockSecretButton)!!.performClick()
        s.waitUntil { s.isShown(R.id.setFreeButton) }

        // Leaving the pager and opening it again means the set-free button at the end must come
        // from unlocked state kept outside the closed screen.
        s.app.appComponent.router.exit()
        s.open(Screens.photoPager("cat", "s1"))
        s.waitUntil { s.screen is PhotoPagerFragment && s.isShown(R.id.setFreeButton) }
    }

    @Test
    fun subscriptionItemOpensThePremiumScreen() {
        val s = PagerTestSupport()
        openPhoto(s, "ps1", AccessRights.PREMIUM_SUBSCRIPTION)
        s.waitUntil { s.isShown(R.id.unlockPremiumSubscriptionButton) }

        s.view(R.id.unlockPremiumSubscriptionButton)!!.performClick()
        s.waitUntil { s.screen is PremiumFragment }
    }
}
