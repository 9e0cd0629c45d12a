package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's interstitial listener that the host SDK hands in. */
public interface IScarInterstitialAdListenerWrapper extends IScarBannerAdListenerWrapper {
    void onAdFailedToShow(int code, String message);
}
