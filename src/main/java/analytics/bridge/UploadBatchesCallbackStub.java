/*
 * Receiving side of UploadBatchesCallback: on transaction 2 it reads one result object from the
 * parcel and passes it to the subclass's onBatchesUploaded.
 */
package analytics.bridge;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.measurement.internal.yc_2;

public abstract class UploadBatchesCallbackStub  extends q0_2 implements UploadBatchesCallback {
    public UploadBatchesCallbackStub() {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");

    }

    @Override // com.google.android.gms.internal.measurement.q0_2
    protected final boolean S(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // transaction 2 carries the upload result
        if (code != 2) {
            // Other codes return false, so this stub answers only transaction 2.
            return false;
        }
        yc_2 result = r0_2.b(parcel, yc_2.CREATOR);
        r0_2.f(parcel);
        // Dispatch happens only after the parcel has been read in full.
        onBatchesUploaded(result);
        return true;
    }
}
