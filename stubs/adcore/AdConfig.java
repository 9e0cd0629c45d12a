package adcore;

/** Stand-in for the ad-mediation adapter's renamed ad metadata: the ad unit and the ad string a load requests. */
public interface AdConfig {
    String getAdUnitId();

    String getRequestData();
}
