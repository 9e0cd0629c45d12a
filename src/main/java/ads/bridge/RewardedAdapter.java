package ads.bridge;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.i_2;

import adcore.AdConfig;
import adcore.AdLoadListener;
import adcore.ShowableAd;
import ads.AdRequestFactory;

public class RewardedAdapter extends BaseAdAdapter implements ShowableAd {

    public RewardedAdapter(Context context,
                           AdRequestFactory requestBuilder,
                           AdConfig adObject,
                           com.unity3d.scar.adapter.common.d_2 errorHandler,
                           i_2 unityAdDelegate) {
        super(context, adObject, requestBuilder, errorHandler);

        listenerHolder = new RewardedListener(unityAdDelegate, this);
    }

    @Override
    public void show(Activity activity) {
        // As in InterstitialAdapter, ad is set only after a successful load. Otherwise
        // errorHandler gets the error.
        if (ad != null) {
            RewardedListener rewardedAdListener =  ((RewardedListener) listenerHolder);
            RewardedAd rewardedAd = (RewardedAd) ad;
            // The reward listener is passed with each show call, not at load time.
            rewardedAd.show(activity, rewardedAdListener.getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(config));
        }
    }

    @Override
    protected void doLoad(AdRequest request, AdLoadListener callback) {
        // The result comes back through the load listener, which stores the ad with setAd.
        RewardedListener rewardedAdListener = (RewardedListener) listenerHolder;
        RewardedAd.load(context, config.getAdUnitId(), request,
                rewardedAdListener.getLoadListener());
    }
}
