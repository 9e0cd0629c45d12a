/*
 * Single-method callback that receives an Intent together with its Context.
 */
package analytics.bridge;

import android.content.Context;
import android.content.Intent;

public interface IntentReceiverCallback {
    void onReceive(Context context, Intent intent);
}
