// Stand-in for AppLovin MAX (not served): the reward handed to MaxRewardedAdListener.onUserRewarded.
package com.applovin.mediation;

public interface MaxReward {
}
