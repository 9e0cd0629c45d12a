/*
 * Base for ad listener holders, keeping one optional load callback that subclasses can notify.
 */
package ads.bridge;

import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

public abstract class AdCallbackHolder {
    protected IScarLoadListener callback;

    public void setCallback(IScarLoadListener callback) {
        this.callback = callback;
    }
}
