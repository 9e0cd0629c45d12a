package com.unity3d.scar.adapter.common.scarads;

/** Stand-in for the ad-mediation adapter's load callback. */
public interface IScarLoadListener {
    void onAdLoaded();
}
