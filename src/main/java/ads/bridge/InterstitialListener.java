package ads.bridge;

import j3.i_2;
import j3.j_2;

public class InterstitialListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.h_2 unityListener;
    private final v3.b_2 loadListener = new v3.b_2() {

        @Override
        public void a(j_2 adError) {
            super.a(adError);
            unityListener.onAdFailedToLoad(

                    adError.a(), adError.toString());
        }

        @Override
        public void b(Object ad) {
            // Narrows the ad to v3.a_2. Any other type throws ClassCastException.
            c((v3.a_2) ad);
        }

        // The show listener is attached before the ad is stored, so a later show already reports
        // its events. The caller's callback is told last.
        public void c(v3.a_2 ad) {
            super.b(ad);
            unityListener.onAdLoaded();
            ad.c(showListener);
            adapter.setAd(ad);
            if (callback != null) callback.onAdLoaded();
        }
    };
    /**
     * Declared after loadListener but read only when a load succeeds, after all field initializers
     * and the constructor have run.
     */
    private final i_2 showListener = new i_2() {
        @Override
        public void c(j3.a_2 adError) {
            super.c(adError);
            unityListener.onAdFailedToShow(

                    adError.a(), adError.toString());
        }

        @Override
        public void e() {
            super.e();
            unityListener.onAdOpened();
        }

        @Override
        public void d() {
            super.d();
            unityListener.onAdImpression();
        }

        @Override
        public void b() {
            super.b();
            unityListener.onAdClosed();
        }

        @Override
        public void a() {
            super.a();
            unityListener.onAdClicked();
        }
    };
    private final InterstitialAdapter adapter;

    public InterstitialListener(com.unity3d.scar.adapter.common.h_2 unityListener, InterstitialAdapter adapter) {
        this.unityListener = unityListener;
        this.adapter = adapter;
    }

    public v3.b_2 getLoadListener() {
        return loadListener;
    }
}
