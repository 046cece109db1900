/*
 * Wraps a MaxAdView that is built inside a host container once the SDK has initialized, and
 * forwards its callbacks to an optional app listener. setBannerContainer builds the view and
 * pushes false, then true, through onViewAssigned. show subscribes to that subject: on true it
 * sizes the view to banner_height, makes it visible, loads and starts auto-refresh; on false it
 * collapses the view. Because onViewAssigned replays its latest value, show works whether it is
 * called before or after the container is set. Each loaded ad is reported as an impression.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.obnenor.advertizer.R
import com.obnenor.advertizer.common.Configurator
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class Banner(
    private val activity: Activity,
    private val config: Configurator.Banner,
    private val initialized: BehaviorSubject<Long>,
    impressionListener: ImpressionListener
) : BaseAds(impressionListener), MaxAdViewAdListener {

    private var maxAdView: MaxAdView? = null
    private var appAddListener: MaxAdListener? = null

    /**
     * false marks the view being swapped, true that the new view is ready to be shown.
     */
    private val onViewAssigned: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override fun init() {
        //do nothing
    }

    override fun resetSession() {
        //do nothing
    }

    /**
     * Collapses the view to zero height as well as GONE and stops refreshing; does nothing before
     * a view exists.
     */
    fun hide() {
        maxAdView?.let { view ->
            val params = view.layoutParams
            params.height = 0
            view.layoutParams = params
            view.visibility = View.GONE
            view.stopAutoRefresh()
        }
    }

    fun setAppAddListener(listener: MaxAdListener) {
        this.appAddListener = listener
    }

    fun releaseAppAddListener() {
        this.appAddListener = null
    }

    override fun onAdClicked(ad: MaxAd?) {
        appAddListener?.onAdClicked(ad)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
        appAddListener?.onAdDisplayFailed(ad, errorCode)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        appAddListener?.onAdDisplayed(ad)
    }

    override fun onAdHidden(ad: MaxAd?) {
        appAddListener?.onAdHidden(ad)
    }

    override fun onAdCollapsed(ad: MaxAd?) {
    }

    override fun onAdExpanded(ad: MaxAd?) {
    }

    override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
        appAddListener?.onAdLoadFailed(adUnitId, errorCode)
    }

    /**
     * Impressions are counted on load, not on display.
     */
    override fun onAdLoaded(ad: MaxAd?) {
        appAddListener?.onAdLoaded(ad)
        onImpression(ad)
    }

    /**
     * Hides and detaches the listener before destroying the view, then drops the app listener; the
     * base call disposes the init and show subscriptions.
     */
    override fun release() {
        hide()
        maxAdView?.let { view ->
            view.setListener(null)
            view.destroy()
        }
        releaseAppAddListener()
        super.release()
    }

    /**
     * Each call adds a subscription; since initialized replays, a call after SDK init builds the
     * view at once, and every later init value rebuilds it.
     */
    fun setBannerContainer(adViewContainer: ViewGroup) {

        addDisposable(initialized
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Destroys the previous view before its container is cleared, so a rebuilt view
                // replaces rather than adds to it.
                maxAdView?.destroy()

                adViewContainer.apply {
                    removeAllViews()

                    maxAdView = MaxAdView(config.adUnitId, activity)
                    addView(maxAdView)
                    // Emitted before the listener is attached so show subscribers hide the new
                    // view; the true below then lets them display it.
                    onViewAssigned.onNext(false)

                    maxAdView?.setListener(this@Banner)
                    hide()
                    onViewAssigned.onNext(true)
                }
            })
    }

    fun show() {
        if (config.isAllow.get()) {
            addDisposable(onViewAssigned.observeOn(AndroidSchedulers.mainThread())
                .subscribe { isVisible ->
                    if (isVisible) {
                        maxAdView?.let { view ->
                            val params = view.layoutParams
                            // Height comes from the banner_height dimension, width fills the
                            // parent.
                            params.height = view.resources.getDimensionPixelSize(R.dimen.banner_height)
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            view.layoutParams = params
                            view.visibility = View.VISIBLE
                            view.loadAd()
                            view.startAutoRefresh()
                            Timber.d("loadAd")
                        }
                    } else {
                        hide()
                    }
                })
        } else {
            // A disallowed banner is collapsed instead of loaded.
            hide()
        }
    }

}
