package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's rewarded-ad listener that the host SDK hands in. */
public interface IScarRewardedAdListenerWrapper extends IScarInterstitialAdListenerWrapper {
    void onUserEarnedReward();
}
