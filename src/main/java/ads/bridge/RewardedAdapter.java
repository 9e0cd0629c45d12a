/*
 * Loads and shows a rewarded ad, following the same load path as the interstitial adapter. doLoad
 * starts the async load through the RewardedListener, whose callback stores the ad through setAd.
 * show presents the stored ad along with the listener's reward callback, or reports
 * AdNotLoadedError when nothing has loaded.
 */
package ads.bridge;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import ads.AdRequestFactory;

public class RewardedAdapter extends BaseAdAdapter implements IScarAd {

    public RewardedAdapter(Context context,
                           AdRequestFactory requestBuilder,
                           ScarAdMetadata adObject,
                           com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler,
                           IScarRewardedAdListenerWrapper unityAdDelegate) {
        super(context, adObject, requestBuilder, errorHandler);

        // Both load and show cast listenerHolder to RewardedListener, so it must be this type; any
        // other holder would throw ClassCastException.
        listenerHolder = new RewardedListener(unityAdDelegate, this);
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            RewardedListener rewardedAdListener =  ((RewardedListener) listenerHolder);
            RewardedAd rewardedAd = (RewardedAd) ad;
            // The reward listener is passed on each show call, while full-screen events come from
            // the callback attached at load time.
            rewardedAd.show(activity, rewardedAdListener.getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.GMAAdsError.AdNotLoadedError(config));
        }
    }

    @Override
    protected void doLoad(AdRequest request, IScarLoadListener callback) {
        RewardedListener rewardedAdListener = (RewardedListener) listenerHolder;
        // Returns at once; the ad reaches the adapter later through the load callback's setAd.
        RewardedAd.load(context, config.getAdUnitId(), request,
                rewardedAdListener.getLoadListener());
    }
}
