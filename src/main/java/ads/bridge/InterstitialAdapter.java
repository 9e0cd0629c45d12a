package ads.bridge;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import adcore.AdConfig;
import adcore.AdLoadListener;
import adcore.ShowableAd;
import ads.AdRequestFactory;

public class InterstitialAdapter extends BaseAdAdapter implements ShowableAd {

    public InterstitialAdapter(Context context,
                               AdRequestFactory requestBuilder,
                               AdConfig adObject,
                               com.unity3d.scar.adapter.common.d_2 errorHandler,
                               com.unity3d.scar.adapter.common.h_2 unityAdDelegate) {
        super(context, adObject, requestBuilder, errorHandler);

        listenerHolder = new InterstitialListener(unityAdDelegate, this);
    }

    @Override
    public void show(Activity activity) {
        // ad is set only by the load listener. Showing before a load succeeds goes to errorHandler
        // instead of throwing.
        if (ad != null) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            interstitialAd.show(activity);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(config));
        }
    }

    @Override
    protected void doLoad(AdRequest request, AdLoadListener callback) {
        InterstitialListener interstitialListener = (InterstitialListener) listenerHolder;
        // The loaded ad comes back later through the load listener, which stores it with setAd.
        InterstitialAd.load(context, config.getAdUnitId(), request,
                interstitialListener.getLoadListener());
    }
}
