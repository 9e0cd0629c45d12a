/*
 * Turns ads SDK banner events into matching calls on the unityListener wrapper, one for one. A
 * failed load first removes the banner view from its container. BannerAdapter creates this holder
 * in its constructor and gives getListener() to the AdView.
 */
package ads.bridge;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class BannerListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper unityListener;
    private final BannerAdapter bannerAdapter;
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            // The view is removed before the wrapper is told, so it is already detached when the
            // failure is reported.
            bannerAdapter.destroy();
            // Sends getMessage as the text, whereas the interstitial and rewarded paths send the
            // error's toString.
            unityListener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            unityListener.onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            unityListener.onAdClicked();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            unityListener.onAdOpened();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            unityListener.onAdImpression();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            unityListener.onAdClosed();
        }

    };

    public BannerListener(com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper unityListener, BannerAdapter adapter) {
        this.unityListener = unityListener;
        this.bannerAdapter = adapter;
    }

    public AdListener getListener() {
        return listener;
    }
}
