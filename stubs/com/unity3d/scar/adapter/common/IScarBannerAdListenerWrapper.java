package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's banner listener that the host SDK hands in. */
public interface IScarBannerAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();
}
