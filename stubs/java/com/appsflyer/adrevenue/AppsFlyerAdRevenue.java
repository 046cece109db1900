// Stand-in for AppsFlyer's ad revenue module (not served): it accepts the calls.
package com.appsflyer.adrevenue;

import android.app.Application;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;

public class AppsFlyerAdRevenue {
    private static final MoPubWrapper moPubWrapper = new MoPubWrapper();

    private AppsFlyerAdRevenue() {}

    /**
     * Does nothing here; the real call starts ad revenue reporting for the app.
     */
    public static void initialize(AppsFlyerAdRevenue adRevenue) {}

    public static MoPubWrapper moPubWrapper() { return moPubWrapper; }

    public static class MoPubWrapper {
        public void recordImpressionData() {}
    }

    public static class Builder {
        public Builder(Application application) {}

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) { return this; }

        public AppsFlyerAdRevenue build() { return new AppsFlyerAdRevenue(); }
    }
}
