package com.unity3d.scar.adapter.common;

import adcore.AdConfig;

/** Stand-in for the ad-mediation adapter's renamed ads error; a() builds the one for showing an ad that never loaded. */
public class b_2 {
    private final String message;

    b_2(String message) {
        this.message = message;
    }

    public static b_2 a(AdConfig config) {
        return new b_2("Cannot show ad that is not loaded for ad unit " + config.getAdUnitId());
    }

    @Override
    public String toString() {
        return message;
    }
}
