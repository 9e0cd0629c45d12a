package com.unity3d.scar.adapter.common;

/** Stand-in for the ad-mediation adapter's error handler. */
public interface IAdsErrorHandler {
    void handleError(GMAAdsError error);
}
