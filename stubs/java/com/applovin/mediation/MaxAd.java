// Stand-in for AppLovin MAX (not served): the ad handed to the listeners.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
