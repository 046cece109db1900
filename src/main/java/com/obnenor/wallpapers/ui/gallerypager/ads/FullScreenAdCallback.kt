package com.obnenor.wallpapers.ui.gallerypager.ads

import com.obnenor.advertizer.ads.FullScreenAds

/**
 * A full-screen ad request that shows the ad as soon as it is ready.
 */
open class FullScreenAdCallback : FullScreenAds.RequestCallback() {

    override fun onReady(isPreloaded: Boolean, showAction: Runnable?) {
        showAction?.run()
    }
}
