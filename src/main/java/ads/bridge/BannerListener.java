package ads.bridge;

import j3.j_2;

/**
 * Forwards each banner event to the Unity delegate after the base handler runs.
 */
public class BannerListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.g_2 unityListener;
    private final BannerAdapter bannerAdapter;
    private final j3.d_2 listener = new j3.d_2() {
        @Override
        public void e(j_2 adError) {
            // On failure, the view is removed from its container before the failure is reported.
            super.e(adError);
            bannerAdapter.destroy();
            unityListener.onAdFailedToLoad(adError.a(), adError.c());
        }

        @Override
        public void h() {
            super.h();
            unityListener.onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            unityListener.onAdClicked();
        }

        @Override
        public void k() {
            super.k();
            unityListener.onAdOpened();
        }

        @Override
        public void g() {
            super.g();
            unityListener.onAdImpression();
        }

        @Override
        public void d() {
            super.d();
            unityListener.onAdClosed();
        }

    };

    public BannerListener(com.unity3d.scar.adapter.common.g_2 unityListener, BannerAdapter adapter) {
        this.unityListener = unityListener;
        this.bannerAdapter = adapter;
    }

    public j3.d_2 getListener() {
        return listener;
    }
}
