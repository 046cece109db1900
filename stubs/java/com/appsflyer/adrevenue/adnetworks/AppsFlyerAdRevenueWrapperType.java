// Stand-in for AppsFlyer's ad network names (the ad revenue module is not served).
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    MOPUB
}
