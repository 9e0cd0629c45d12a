package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's renamed error handler. */
public interface d_2 {
    void handleError(b_2 error);
}
