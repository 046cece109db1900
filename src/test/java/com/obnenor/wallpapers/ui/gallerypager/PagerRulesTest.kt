/*
 * Checks the pager's rules on objects taken from the app's component, with no screen. The rules
 * are which step follows a wallpaper set, when premium and ads may show, and how GalleryDownloader
 * writes download state into the items' LiveData. Flags changed in a test, such as the rating
 * shown flag or hideAds, go through the app's repositories, and the rules read them.
 */
package com.obnenor.wallpapers.ui.gallerypager

import androidx.lifecycle.MutableLiveData
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repositories.glide.download.DownloadResult
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingState
import com.obnenor.wallpapers.ui.gallery.gifs.LoadResult
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.ads.AdsInteractor
import com.obnenor.wallpapers.ui.gallerypager.download.GalleryDownloader
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.PostSetWallpaperAction
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.PostSetWallpaperActionInteractor
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PagerRulesTest {

    /**
     * Looks up any type in the application's component by its class.
     */
    private fun <T> get(type: Class<T>) = (RuntimeEnvironment.getApplication() as App).appComponent.get(type)

    @Test
    fun afterASetTheRatingComesOnCountsOneSixElevenUntilShownThenAnInterstitialExceptForUnlockedItems() {
        val interactor = get(PostSetWallpaperActionInteractor::class.java)
        // Set count 1 leads to the rating prompt for a free item.
        assertEquals(PostSetWallpaperAction.RATE_AND_REVIEW, interactor.resolveAction(1, Availability.FREE))
        // Count 6 also gives the rating, whatever the availability.
        assertEquals(PostSetWallpaperAction.RATE_AND_REVIEW, interactor.resolveAction(6, Availability.PREMIUM_REWARDED))
        // Count 2 is not a rating count, so a free item gets an interstitial.
        assertEquals(PostSetWallpaperAction.INTERSTITIAL, interactor.resolveAction(2, Availability.FREE))
        // An unlocked item gets no step at count 2.
        assertEquals(PostSetWallpaperAction.NOTHING, interactor.resolveAction(2, Availability.UNLOCKED))
        get(AppInfoRepository::class.java).rateAndReviewShown().set(true)
        // Once the rating has been shown, count 11 gives an interstitial instead.
        assertEquals(PostSetWallpaperAction.INTERSTITIAL, interactor.resolveAction(11, Availability.FREE))
    }

    @Test
    fun premiumEveryThirdSessionFromTheFirstAndAdsOnlyWhileNotHidden() {
        val ads = get(AdsInteractor::class.java)
        // Sessions 1 and 4, three apart, show premium.
        assertTrue(ads.shouldShowPremium(1) && ads.shouldShowPremium(4))
        assertFalse(ads.shouldShowPremium(2) || ads.shouldShowPremium(3))
        // No interstitial in session 1, one in session 2.
        assertTrue(!ads.shouldShowInterstitial(1) && ads.shouldShowInterstitial(2))
        // The swipe ad is allowed at 5 but not at 4.
        assertTrue(ads.isSwipeAdAllowed(5) && !ads.isSwipeAdAllowed(4) && ads.isArtAdAllowed())
        get(DevSettingsRepository::class.java).hideAds.set(true)
        // With hideAds set, every ad check is false.
        assertFalse(ads.shouldShowInterstitial(2) || ads.isSwipeAdAllowed(5) || ads.isArtAdAllowed() || ads.isBackAdAllowed())
        // The ads stream also starts with false.
        assertEquals(false, ads.enableAdsObservable.blockingFirst())
    }

    @Test
    fun aDownloadShowsInItsItemAndANewOneResetsTheInterruptedOne() {
        // Two free photo items, a and b.
        val items = MutableLiveData(listOf("a", "b").map { GalleryItem.Photo(PhotoWallpaper(it, "", Availability.FREE)) })
        val downloader = GalleryDownloader<GalleryItem.Photo>()
        // Progress 0.5, then no end: item 0 stays in a download.
        downloader.load(items, 0, Observable.just<DownloadResult>(DownloadResult.Progress(0.5f)).concatWith(Observable.never())) {}
        waitUntil { items.value!![0].downloadingState.isDownloading }

        // The second download, on item 1, reports 0.25 and then fails.
        downloader.load(items, 1, Observable.just(DownloadResult.Progress(0.25f), DownloadResult.Error(IOException()))) {}
        waitUntil { downloader.state.value is LoadResult.Error }
        // Starting the new download reset item 0 to the default state.
        assertEquals(DownloadingState(), items.value!![0].downloadingState)
        // The failed item keeps its last progress, 0.25, with the error flag set.
        assertEquals(DownloadingState(isError = true, progress = 0.25f), items.value!![1].downloadingState)
    }
}
