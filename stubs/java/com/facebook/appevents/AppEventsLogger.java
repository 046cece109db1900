// Stand-in for Facebook App Events' AppEventsLogger. The served facebook-core cannot start here: it
// refuses every logger until FacebookSdk is initialized with the app's Facebook app id, and then
// sends the events to Facebook's servers. This one accepts the calls and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) {}

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {}

    public void flush() {}
}
