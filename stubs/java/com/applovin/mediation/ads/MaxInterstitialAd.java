// Stand-in for AppLovin MAX (not served, an ad service): a load reports loaded on the main looper;
// showAd() reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    protected final MaxAd ad;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    protected MaxAdListener getListener() {
        return listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports loaded, one main-looper post later; the real SDK fetches an ad over the
     * network and can report onAdLoadFailed instead.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        if (!ready) {
            handler.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, -1);
            });
            return;
        }
        ready = false;
        handler.post(this::display);
        handler.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    protected void display() {
        if (listener != null) listener.onAdDisplayed(ad);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
