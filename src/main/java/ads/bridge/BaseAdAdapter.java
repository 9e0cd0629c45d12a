package ads.bridge;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adcore.AdConfig;
import adcore.AdLoadListener;
import ads.AdRequestFactory;

/**
 * Subclass constructors must assign listenerHolder, because load uses it before calling doLoad.
 */
public abstract class BaseAdAdapter {

    protected Context context;
    protected AdConfig config;
    protected Object ad;
    protected AdRequestFactory requestBuilder;
    protected com.unity3d.scar.adapter.common.d_2 errorHandler;
    protected AdCallbackHolder listenerHolder;

    public BaseAdAdapter(Context context, AdConfig config,
                         AdRequestFactory requestBuilder,
                         com.unity3d.scar.adapter.common.d_2 errorHandler){
        this.context = context;
        this.config = config;

        this.requestBuilder = requestBuilder;
        this.errorHandler = errorHandler;
    }


    public void load(AdLoadListener callback) {

        AdRequest request = requestBuilder.createRequestWithAdString(config.getRequestData());
        // A null callback leaves the callback the holder already has in place.
        if (callback != null) listenerHolder.setCallback(callback);
        doLoad(request, callback);
    }

    protected abstract void doLoad(AdRequest request, AdLoadListener callback);

    /**
     * The load listeners call this once an ad arrives. The show methods check it for null.
     */
    public void setAd(Object ad) {
        this.ad = ad;

    }
}
