package com.unity3d.scar.adapter.common.scarads;

/** Stand-in for the ad-mediation adapter's ad metadata: the ad unit and the ad string a load requests. */
public interface ScarAdMetadata {
    String getAdUnitId();

    String getAdString();
}
