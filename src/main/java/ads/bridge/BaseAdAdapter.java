/*
 * Shared load flow for the banner, interstitial and rewarded adapters. load builds an AdRequest
 * from the metadata's ad string, registers any given callback on the subclass's listener holder,
 * and then hands off to doLoad. Each subclass sets listenerHolder in its constructor, before load
 * can be called.
 */
package ads.bridge;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import ads.AdRequestFactory;

public abstract class BaseAdAdapter {

    protected Context context;
    protected ScarAdMetadata config;
    /**
     * Set by the listener once an ad loads. The show methods cast it to their own ad type and
     * treat null as not loaded.
     */
    protected Object ad;
    protected AdRequestFactory requestBuilder;
    protected com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler;
    protected AdCallbackHolder listenerHolder;

    public BaseAdAdapter(Context context, ScarAdMetadata config,
                         AdRequestFactory requestBuilder,
                         com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler){
        this.context = context;
        this.config = config;

        this.requestBuilder = requestBuilder;
        this.errorHandler = errorHandler;
    }


    public void load(IScarLoadListener callback) {

        AdRequest request = requestBuilder.createRequestWithAdString(config.getAdString());
        // A null callback leaves any earlier callback in place rather than clearing it.
        if (callback != null) listenerHolder.setCallback(callback);
        doLoad(request, callback);
    }

    protected abstract void doLoad(AdRequest request, IScarLoadListener callback);

    public void setAd(Object ad) {
        this.ad = ad;

    }
}
