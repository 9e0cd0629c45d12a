/*
 * Passes interstitial load and show events from the ads SDK to the unityListener wrapper. On a
 * successful load it attaches the show callback to the ad, stores the ad on the adapter for show
 * to use, and then notifies the optional load callback held by AdCallbackHolder. After that,
 * show-time events go to the wrapper one for one.
 */
package ads.bridge;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper unityListener;
    private final InterstitialAdLoadCallback loadListener = new InterstitialAdLoadCallback() {

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            // Sends the whole error's toString as the message text.
            unityListener.onAdFailedToLoad(

                    adError.getCode(), adError.toString());
        }

        @Override
        public void onAdLoaded(Object ad) {
            // Narrows the ad to InterstitialAd. Any other type throws ClassCastException.
            onAdLoaded((InterstitialAd) ad);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The wrapper hears of the load first. The show callback is then attached and the ad
            // stored, so the ad is ready for show before the optional callback runs.
            super.onAdLoaded(ad);
            unityListener.onAdLoaded();
            // Attaching it here sends every later open, impression, click, close and show failure
            // of this ad through showListener.
            ad.setFullScreenContentCallback(showListener);
            adapter.setAd(ad);
            if (callback != null) callback.onAdLoaded();
        }
    };
    private final FullScreenContentCallback showListener = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            unityListener.onAdFailedToShow(

                    adError.getCode(), adError.toString());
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
    /**
     * Declared after the anonymous callbacks. They read it only when events fire, which is after
     * the constructor has set it.
     */
    private final InterstitialAdapter adapter;

    public InterstitialListener(com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper unityListener, InterstitialAdapter adapter) {
        this.unityListener = unityListener;
        this.adapter = adapter;
    }

    public InterstitialAdLoadCallback getLoadListener() {
        return loadListener;
    }
}
