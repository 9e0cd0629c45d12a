/*
 * Loads and shows a full-screen interstitial. doLoad starts an async load, and its
 * InterstitialListener callback stores the ad back through setAd. show then displays that stored
 * ad, or reports AdNotLoadedError through the error handler if no load has succeeded yet.
 */
package ads.bridge;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import ads.AdRequestFactory;

public class InterstitialAdapter extends BaseAdAdapter implements IScarAd {

    public InterstitialAdapter(Context context,
                               AdRequestFactory requestBuilder,
                               ScarAdMetadata adObject,
                               com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler,
                               com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper unityAdDelegate) {
        super(context, adObject, requestBuilder, errorHandler);

        // The listener keeps this adapter so its load callback can hand the ad back through setAd.
        listenerHolder = new InterstitialListener(unityAdDelegate, this);
    }

    @Override
    public void show(Activity activity) {
        // ad stays null until a load succeeds. A later failed load does not clear it, so an ad
        // stored earlier is still shown.
        if (ad != null) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            interstitialAd.show(activity);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.GMAAdsError.AdNotLoadedError(config));
        }
    }

    @Override
    protected void doLoad(AdRequest request, IScarLoadListener callback) {
        InterstitialListener interstitialListener = (InterstitialListener) listenerHolder;
        // The result arrives later on the load callback, not as a return value.
        InterstitialAd.load(context, config.getAdUnitId(), request,
                interstitialListener.getLoadListener());
    }
}
