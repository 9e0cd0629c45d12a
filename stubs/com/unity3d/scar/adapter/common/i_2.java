package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's renamed rewarded-ad listener that the host SDK hands in. */
public interface i_2 extends h_2 {
    void onUserEarnedReward();
}
