// Stand-in for RevenueCat's Purchases (not served; no RevenueCat server is reached): it accepts the
// calls.
package com.revenuecat.purchases;

import android.content.Context;
import java.util.Map;

public class Purchases {
    public static boolean debugLogsEnabled;

    private static Purchases sharedInstance;

    private Purchases() {}

    /**
     * Ignores its arguments; the real call configures RevenueCat with the API key and user id.
     */
    public static synchronized Purchases configure(Context context, String apiKey, String appUserId, boolean observerMode) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) throw new IllegalStateException("Purchases is not configured");
        return sharedInstance;
    }

    public static void addAttributionData(Map<String, ?> data, AttributionNetwork network, String networkUserId) {}

    public void syncPurchases() {}

    public enum AttributionNetwork {
        APPSFLYER
    }
}
