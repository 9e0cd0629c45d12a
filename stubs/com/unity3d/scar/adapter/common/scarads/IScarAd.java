package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;

/** Stand-in for the ad-mediation adapter's full-screen ad that shows over an activity. */
public interface IScarAd {
    void show(Activity activity);
}
