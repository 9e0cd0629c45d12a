/*
 * Receiving side of TriggerUrisCallback: decodes transaction 2 into a list of URI objects and
 * hands it to the subclass's onTriggerUris.
 */
package analytics.bridge;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.measurement.internal.rc_2;

import java.util.ArrayList;

public abstract class TriggerUrisCallbackStub  extends q0_2 implements TriggerUrisCallback {
    public TriggerUrisCallbackStub() {
        super("com.google.android.gms.measurement.internal.ITriggerUrisCallback");
    }

    @Override // com.google.android.gms.internal.measurement.q0_2
    protected final boolean S(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // transaction 2 carries the list of trigger URIs
        if (code != 2) {
            // Any other code returns false and is left unhandled here.
            return false;
        }

        // createTypedArrayList matches the writeTypedList call in TriggerUrisCallbackProxy, so
        // element count and order are kept.
        ArrayList uris = parcel.createTypedArrayList(rc_2.CREATOR);
        r0_2.f(parcel);
        // The subclass is called only after the parcel has been fully read.
        onTriggerUris(uris);
        return true;
    }
}
