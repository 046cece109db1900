/*
 * Mutable holder for ad network keys and ad unit IDs, which Configurator reads lazily.
 */
package com.obnenor.advertizer.common

class AdsKeys {

    var appLovinUserId: String? = null
    var bannerAdUnitId: String = ""
    var interstitialAdUnitId: String = ""
    var rewardedAdUnitId: String = ""

    var fyberAppKey: String = ""

    var oguryAssetKey: String = ""

}
