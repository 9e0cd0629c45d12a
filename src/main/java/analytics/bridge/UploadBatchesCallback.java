/*
 * Binder interface that returns one upload result to callers of MeasurementService.uploadBatches.
 */
package analytics.bridge;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.yc_2;

public interface UploadBatchesCallback extends IInterface {
    void onBatchesUploaded(yc_2 uploadResult) throws RemoteException;

}
