// Stand-in for AppsFlyer's AppsFlyerLib (the AppsFlyer SDK is not served; no attribution server is
// reached). It accepts the calls and keeps the names of the events tracked, in order.
package com.appsflyer;

import android.content.Context;
import androidx.annotation.VisibleForTesting;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> trackedEvents = new ArrayList<>();
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() { return instance; }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) { return this; }

    public void setDebugLog(boolean enabled) {}

    public void setCustomerUserId(String id) {}

    public void startTracking(Context context) {}

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
    }

    public void updateServerUninstallToken(Context context, String token) {}

    public String getAppsFlyerUID(Context context) { return uid; }

    @VisibleForTesting
    public synchronized List<String> getTrackedEvents() { return new ArrayList<>(trackedEvents); }
}
