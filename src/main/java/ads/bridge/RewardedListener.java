/*
 * Passes rewarded load, reward and show events from the ads SDK to the unityListener wrapper. A
 * successful load attaches showListener to the ad, stores the ad on the adapter and then notifies
 * the optional load callback. RewardedAdapter.show passes rewardListener, so earning a reward
 * becomes a plain onUserEarnedReward call.
 */
package ads.bridge;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper unityListener;
    private final RewardedAdapter adapter;
    private final RewardedAdLoadCallback loadListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            // Sends the error's toString as the message text.
            unityListener.onAdFailedToLoad(adError.getCode(), adError.toString());
        }

        @Override
        public void onAdLoaded(Object ad) {
            // The cast narrows to RewardedAd; an object of any other type throws
            // ClassCastException.
            onAdLoaded((RewardedAd) ad);
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            // The wrapper hears of the load before the ad is stored, and the optional callback
            // only after. By the time that callback runs, show will find the ad.
            super.onAdLoaded(ad);
            unityListener.onAdLoaded();
            ad.setFullScreenContentCallback(showListener);
            adapter.setAd(ad);
            if (callback != null) callback.onAdLoaded();
        }
    };
    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The RewardItem's amount and type are dropped; only the fact that a reward was earned
            // is passed on.
            unityListener.onUserEarnedReward();
        }
    };
    /**
     * One instance is shared by every loaded ad, since each successful load attaches this same
     * callback.
     */
    private final FullScreenContentCallback showListener = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            unityListener.onAdFailedToShow(
                    adError.getCode(),
                    adError.toString());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            unityListener.onAdOpened();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            unityListener.onAdImpression();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            unityListener.onAdClosed();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            unityListener.onAdClicked();
        }
    };

    public RewardedListener(com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper unityAdDelegate, RewardedAdapter rewardedAdapter) {
        this.unityListener = unityAdDelegate;
        this.adapter = rewardedAdapter;
    }

    public RewardedAdLoadCallback getLoadListener() {
        return loadListener;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }

}
