/*
 * Checks Advertizer's rules for full-screen ads and banners under Robolectric. The show helper
 * runs each request to its end and records every callback as a short word, so a test compares the
 * whole sequence. Most tests build a fresh Advertizer through newAdvertizer, with Rx io work run
 * at once, and Rx hooks are reset after each test. Two tests start MainActivity and press the
 * consent button instead.
 */
package com.obnenor.advertizer

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.ads.MaxAdView
import com.obnenor.advertizer.Advertizer.CancelCause
import com.obnenor.advertizer.ads.FullScreenAds
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.debug.settings.DevSettingsRepository
import com.obnenor.wallpapers.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The rules run on a plain Application; the main-screen test starts the whole app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertizerTest {

    /**
     * Runs every task queued on the main looper, so callbacks posted there arrive before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Requests an ad, runs it to its end and returns the callbacks it received. */
    private fun Advertizer.show(type: FullScreenAds.Type, onStartShow: () -> Unit = {}): List<String> {
        val events = mutableListOf<String>()
        // onReady runs the show action at once, so the ad starts showing inside the same request.
        requestFullScreenAd(type, object : FullScreenAds.RequestCallback() {
            override fun onAddToQueue() { events += "queue" }
            override fun onReady(isPreloaded: Boolean, showAction: Runnable?) { events += "ready"; showAction?.run() }
            override fun onStartShow() { events += "start"; onStartShow() }
            override fun onCompleteShown() { events += "complete" }
            override fun onClosed(completed: Boolean) { events += "closed $completed" }
            override fun onCanceled(cause: CancelCause) { events += "canceled $cause" }
            override fun onError(error: Advertizer.Error) { events += "error $error" }
        })
        // Lets the posted load, show and close steps finish; an event that arrives later is not in
        // the returned list.
        idle()
        return events
    }

    /**
     * Undoes setIoSchedulerHandler so the trampoline does not carry over into the next test.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun newAdvertizer(): Advertizer {
        // The shown times are stored by a subscription made on Rx's io thread: made at once here.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // setup() takes the activity through create, start and resume, so Advertizer gets a
        // resumed activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Idling lets what the constructor posts finish before a test makes its first request.
        return Advertizer(activity, AdsKeys()).also { idle() }
    }

    @Test
    @Config(application = App::class)
    fun afterConsentTheMainScreenShowsTheBannerAndAnInterstitial() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val bannersContainer = activity.findViewById<ViewGroup>(com.obnenor.wallpapers.R.id.bannersContainer)
        // Before consent no banner has been added to the container.
        assertEquals(0, bannersContainer.childCount)
        activity.findViewById<View>(com.obnenor.wallpapers.R.id.gdprAgree).performClick()
        idle()
        val banner = bannersContainer.getChildAt(0) as MaxAdView
        assertEquals(View.VISIBLE, banner.visibility)
        // Unqualified R here is the advertizer package's R, so the expected height comes from that
        // module's dimen.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.banner_height), banner.layoutParams.height)

        // The activity component's own Advertizer, so the listener below watches the banner
        // already on screen.
        val advertizer = activity.activityComponent.get(Advertizer::class.java)
        var loads = 0
        advertizer.banner.setAppAddListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) { loads++ }
            override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {}
            override fun onAdDisplayed(ad: MaxAd?) {}
            override fun onAdHidden(ad: MaxAd?) {}
            override fun onAdClicked(ad: MaxAd?) {}
            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {}
        })
        // Moves the looper clock 31 seconds ahead, running delayed tasks due in that time; exactly
        // one banner load must happen, counted only from the listener set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(1, loads)

        // After consent an interstitial request goes the whole way: queued, shown, then closed as
        // completed.
        assertEquals(listOf("queue", "ready", "start", "complete", "closed true"),
            advertizer.show(FullScreenAds.Type.INTERSTITIAL))
    }

    @Test
    @Config(application = App::class)
    fun withAdsHiddenTheBannerStaysHiddenAfterAgreeAndALaterStart() {
        (RuntimeEnvironment.getApplication() as App).appComponent.get(DevSettingsRepository::class.java).hideAds.set(true)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        first.findViewById<View>(com.obnenor.wallpapers.R.id.gdprAgree).performClick()
        idle()
        // A second MainActivity stands for a later start, after consent was already given.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        for (activity in listOf(first, later)) {
            val banner = activity.findViewById<ViewGroup>(com.obnenor.wallpapers.R.id.bannersContainer).getChildAt(0)
            // The banner view is still added to the container, only set to GONE.
            assertEquals(View.GONE, banner.visibility)
        }
    }

    @Test
    fun aRequestMadeBeforeTheSdkStartsIsNotCanceledByThePreCacheOnStart() {
        // No idle() after construction, so the request below is made before what the constructor
        // posts has run.
        val advertizer = Advertizer(Robolectric.buildActivity(Activity::class.java).setup().get(), AdsKeys())
        // The start-up pre-cache then runs during show's idle(), after the request was queued, and
        // the request must still complete.
        advertizer.configurator.interstitial.isAllowPreCacheOnStart.set(true)
        assertEquals(listOf("queue", "ready", "start", "complete", "closed true"),
            advertizer.show(FullScreenAds.Type.INTERSTITIAL))
    }

    @Test
    fun aShownAdIsNotCanceledByTheNextRequestOrTheRelease() {
        val advertizer = newAdvertizer()
        // A cool-down of -1 lets the interstitial right after the rewarded ad go on instead of
        // ending as COOL_DOWN.
        advertizer.configurator.interstitial.coolDownSec.set(-1)
        val rewarded = advertizer.show(FullScreenAds.Type.REWARDED)
        val interstitial = advertizer.show(FullScreenAds.Type.INTERSTITIAL)
        // destroy comes after both ads closed; their last events must still read closed true, not
        // a cancel.
        advertizer.destroy()
        assertEquals("closed true", rewarded.last())
        assertEquals("closed true", interstitial.last())
    }

    @Test
    fun interstitialWithinTheCoolDownIsCanceled() {
        val advertizer = newAdvertizer()
        advertizer.configurator.interstitial.coolDownSec.set(60)
        assertEquals("closed true", advertizer.show(FullScreenAds.Type.INTERSTITIAL).last())
        // With 60 seconds, the second request at the same looper time is canceled without even
        // being queued: no queue event.
        assertEquals(listOf("canceled COOL_DOWN"), advertizer.show(FullScreenAds.Type.INTERSTITIAL))
    }

    @Test
    fun sessionLimitCancelsUntilResetSession() {
        val advertizer = newAdvertizer()
        advertizer.configurator.interstitial.apply {
            coolDownSec.set(-1)
            // One interstitial per session: the second request is canceled, and resetSession lets
            // the next one show.
            intersPerSession.set(1)
        }
        assertEquals("closed true", advertizer.show(FullScreenAds.Type.INTERSTITIAL).last())
        assertEquals(listOf("canceled SESSION_LIMIT"), advertizer.show(FullScreenAds.Type.INTERSTITIAL))
        advertizer.resetSession()
        assertEquals("closed true", advertizer.show(FullScreenAds.Type.INTERSTITIAL).last())
    }

    @Test
    fun rewardedCompletesAndNothingElseShowsOverIt() {
        val advertizer = newAdvertizer()
        var overIt: CancelCause? = null
        // The interstitial is requested from inside the rewarded ad's onStartShow, while the
        // rewarded ad is on screen.
        val events = advertizer.show(FullScreenAds.Type.REWARDED) {
            advertizer.requestFullScreenAd(FullScreenAds.Type.INTERSTITIAL, object : FullScreenAds.RequestCallback() {
                override fun onCanceled(cause: CancelCause) { overIt = cause }
            })
        }
        // The rewarded ad's own sequence stays complete despite the request made over it.
        assertEquals(listOf("queue", "ready", "start", "complete", "closed true"), events)
        assertEquals(CancelCause.ALREADY_ON_SCREEN, overIt)
    }

    @Test
    fun disabledConfigCancelsTheRequest() {
        val advertizer = newAdvertizer()
        advertizer.configurator.interstitial.isAllow.set(false)
        // isAllow false cancels at once, with no queue event before it.
        assertEquals(listOf("canceled ADS_DISABLED"), advertizer.show(FullScreenAds.Type.INTERSTITIAL))
    }
}
