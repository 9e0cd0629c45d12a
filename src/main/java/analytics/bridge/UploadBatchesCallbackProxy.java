/*
 * Sending side of UploadBatchesCallback: writes the result object into a parcel and issues
 * transaction 2 over the IBinder. UploadBatchesCallbackStub reads it back.
 */
package analytics.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.measurement.internal.yc_2;

public final class UploadBatchesCallbackProxy extends com.google.android.gms.internal.measurement.p0_2 implements UploadBatchesCallback {
    UploadBatchesCallbackProxy(IBinder iBinder) {
        // Uses the same descriptor as UploadBatchesCallbackStub.
        super(iBinder, "com.google.android.gms.measurement.internal.IUploadBatchesCallback");
    }

    @Override
    public final void onBatchesUploaded(yc_2 result) throws RemoteException {
        Parcel parcel = s0();
        r0_2.c(parcel, result);
        c1(2, parcel);
    }
}
