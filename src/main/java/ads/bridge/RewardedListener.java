package ads.bridge;

import j3.i_2;
import j3.j_2;
import j3.o_2;

public class RewardedListener extends AdCallbackHolder {
    private final com.unity3d.scar.adapter.common.i_2 unityListener;
    private final RewardedAdapter adapter;
    private final d4.d_2 loadListener = new d4.d_2() {
        @Override
        public void a(j_2 adError) {
            super.a(adError);
            unityListener.onAdFailedToLoad(adError.a(), adError.toString());
        }

        @Override
        public void b(Object ad) {
            c((d4.c_2) ad);
        }

        // The show listener is attached before setAd stores the ad, and the caller's callback is
        // told last.
        public void c(d4.c_2 ad) {
            super.b(ad);
            unityListener.onAdLoaded();
            ad.c(showListener);
            adapter.setAd(ad);
            if (callback != null) callback.onAdLoaded();
        }
    };
    /**
     * Only the event is passed on. The reward item is not read and no base handler is called.
     */
    private final o_2 rewardListener = new o_2() {
        @Override
        public void a(d4.b_2 rewardItem) {
            unityListener.onUserEarnedReward();
        }
    };
    /**
     * Referenced from loadListener above. It is read only after construction completes, so it is
     * already set.
     */
    private final i_2 showListener = new i_2() {
        @Override
        public void c(j3.a_2 adError) {
            super.c(adError);
            unityListener.onAdFailedToShow(
                    adError.a(),
                    adError.toString());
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

    public RewardedListener(com.unity3d.scar.adapter.common.i_2 unityAdDelegate, RewardedAdapter rewardedAdapter) {
        this.unityListener = unityAdDelegate;
        this.adapter = rewardedAdapter;
    }

    public d4.d_2 getLoadListener() {
        return loadListener;
    }

    public o_2 getRewardListener() {
        return rewardListener;
    }

}
