/*
 * Receives each ad that the ads report as an impression.
 */
package com.obnenor.advertizer.ads

import com.applovin.mediation.MaxAd

interface ImpressionListener {
    fun onImpression(maxAd: MaxAd?)
}
