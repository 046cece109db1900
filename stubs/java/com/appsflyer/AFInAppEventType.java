// Stand-in for AppsFlyer's event names (the AppsFlyer SDK is not served).
package com.appsflyer;

public final class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {}
}
