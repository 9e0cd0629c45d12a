package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's renamed interstitial listener that the host SDK hands in. */
public interface h_2 extends g_2 {
    void onAdFailedToShow(int code, String message);
}
