package adcore;

import android.app.Activity;

/** Stand-in for the ad-mediation adapter's renamed full-screen ad that shows over an activity. */
public interface ShowableAd {
    void show(Activity activity);
}
