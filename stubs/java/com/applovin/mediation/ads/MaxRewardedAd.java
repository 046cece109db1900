// Stand-in for AppLovin MAX (not served, an ad service): as the interstitial stand-in, and a shown ad
// reports displayed, started, completed and rewarded before hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
    }

    @Override
    protected void display() {
        super.display();
        if (!(getListener() instanceof MaxRewardedAdListener)) return;
        MaxRewardedAdListener listener = (MaxRewardedAdListener) getListener();
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() { });
    }
}
