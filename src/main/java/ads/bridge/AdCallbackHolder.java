package ads.bridge;

import adcore.AdLoadListener;

/**
 * Holds the latest non-null load callback. Listeners read it when a load succeeds.
 */
public abstract class AdCallbackHolder {
    protected AdLoadListener callback;

    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }
}
