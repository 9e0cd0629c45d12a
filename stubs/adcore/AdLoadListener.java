package adcore;

/** Stand-in for the ad-mediation adapter's renamed load callback. */
public interface AdLoadListener {
    void onAdLoaded();
}
