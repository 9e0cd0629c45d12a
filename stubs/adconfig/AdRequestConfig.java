package adconfig;

import android.os.Bundle;

/** Stand-in for the ad-mediation adapter's renamed request config: the request agent and network extras every request carries. */
public interface AdRequestConfig {
    String getRequestAgent();

    Bundle getExtras();
}
