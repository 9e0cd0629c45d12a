/*
 * Sending side of TriggerUrisCallback: packs the URI list into a parcel and issues transaction 2
 * over the IBinder, which TriggerUrisCallbackStub decodes.
 */
package analytics.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class TriggerUrisCallbackProxy extends com.google.android.gms.internal.measurement.p0_2 implements TriggerUrisCallback{
    TriggerUrisCallbackProxy(IBinder iBinder) {
        // Uses the same descriptor as TriggerUrisCallbackStub, so both ends name one interface.
        super(iBinder, "com.google.android.gms.measurement.internal.ITriggerUrisCallback");
    }

    @Override
    public final void onTriggerUris(List uris) throws RemoteException {
        Parcel parcel = s0();
        parcel.writeTypedList(uris);
        c1(2, parcel);
    }
}
