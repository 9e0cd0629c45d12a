/*
 * Binder interface that delivers a list of trigger URIs in a single call.
 */
package analytics.bridge;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface TriggerUrisCallback extends IInterface {
    void onTriggerUris(List uris) throws RemoteException;

}
