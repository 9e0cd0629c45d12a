/*
 * Callback given one event's origin, name, parameter Bundle and long timestamp.
 */
package analytics.bridge;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
