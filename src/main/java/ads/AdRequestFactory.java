/*
 * Builds AdMob ad requests that all carry the request agent and the AdMob network extras taken
 * from the given RequestExtras. createBuilder is the common starting point for both request
 * methods.
 */
package ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import com.unity3d.scar.adapter.common.requests.RequestExtras;

public class AdRequestFactory {
    private RequestExtras configProvider;

    public AdRequestFactory(RequestExtras configProvider) {
        this.configProvider = configProvider;
    }

    public AdRequest createRequest() {
        return createBuilder()
                .build();
    }

    public AdRequest createRequestWithAdString(String adString) {
        // An empty ad string falls back to a plain request with no ad string set, while a null
        // string throws at isEmpty.
        if (adString.isEmpty())
            return createRequest();

        return createBuilder()
                .setAdString(adString)
                .build();
    }

    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(configProvider.getVersionName())
                .addNetworkExtrasBundle(AdMobAdapter.class, configProvider.getExtras());
    }
}
