/*
 * Loads a banner by attaching a newly created AdView to a caller-supplied container and requesting
 * an ad into it. BaseAdAdapter.load builds the request and calls doLoad. doLoad sizes the view,
 * sets the ad unit from the metadata and wires in the BannerListener's AdListener, so SDK events
 * reach the banner wrapper. destroy removes the view from its container, and the listener calls it
 * when loading fails.
 */
package ads.bridge;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import ads.AdRequestFactory;

public class BannerAdapter extends BaseAdAdapter {
    private AdView adView;
    private RelativeLayout container;
    private int width;
    private int height;

    public BannerAdapter(Context context,
                         RelativeLayout container,
                         AdRequestFactory requestBuilder,
                         ScarAdMetadata adObject,
                         int width,
                         int height,
                         com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler,
                         com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper unityAdDelegate) {
        super(context, adObject, requestBuilder, errorHandler);
        this.container = container;
        this.width = width;
        this.height = height;
        adView = new AdView(context);

        // The listener keeps a reference to this adapter so that a failed load can remove the view
        // through destroy.
        listenerHolder = new BannerListener(unityAdDelegate, this);
    }

    @Override
    protected void doLoad(AdRequest request, IScarLoadListener callback) {
        ViewGroup parent = container;
        // If the container is null the call returns quietly: no request is sent and no listener
        // event fires.
        if (parent != null && adView != null) {
            parent.addView(adView);
            // AdSize takes width and height in density-independent pixels.
            adView.setAdSize(new AdSize(width, height));
            adView.setAdUnitId(config.getAdUnitId());
            BannerListener bannerListener = (BannerListener) listenerHolder;
            adView.setAdListener(bannerListener.getListener());
            adView.loadAd(request);
        }
    }

    public void destroy() {
        ViewGroup parent = container;
        if (parent != null && adView != null) {
            parent.removeView(adView);
            
        }
    }
}
