package com.unity3d.scar.adapter.common.requests;

import android.os.Bundle;

/** Stand-in for the ad-mediation adapter's request extras: the request agent and network extras every request carries. */
public interface RequestExtras {
    String getVersionName();

    Bundle getExtras();
}
