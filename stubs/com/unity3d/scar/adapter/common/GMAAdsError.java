package com.unity3d.scar.adapter.common;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

/** Stand-in for the ad-mediation adapter's ads error; AdNotLoadedError builds the one for showing an ad that never loaded. */
public class GMAAdsError {
    private final String message;

    GMAAdsError(String message) {
        this.message = message;
    }

    public static GMAAdsError AdNotLoadedError(ScarAdMetadata config) {
        return new GMAAdsError("Cannot show ad that is not loaded for ad unit " + config.getAdUnitId());
    }

    @Override
    public String toString() {
        return message;
    }
}
