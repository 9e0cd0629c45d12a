/*
 * Binder interface covering event logging and dispatch, session start, end and lookup, and user
 * property and conditional user property queries. It also sets consent and default parameters and
 * triggers uploads, maintenance and data deletion; most calls take an ae argument. Results come
 * back as return values or through TriggerUrisCallback and UploadBatchesCallback. Every method
 * except handleUploadResult, queryEvents, getSessionEvents and dispatchEvent declares
 * RemoteException, so callers of those others must handle a failed transaction.
 */
package analytics.bridge;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.ae;
import com.google.android.gms.measurement.internal.g0_2;
import com.google.android.gms.measurement.internal.g_2;
import com.google.android.gms.measurement.internal.i_2;
import com.google.android.gms.measurement.internal.ud;

import java.util.List;

public interface MeasurementService extends IInterface {

    void resetData(ae params) throws RemoteException;

    void logEvent(g0_2 event, ae params) throws RemoteException;

    void initialize(ae params) throws RemoteException;

    List getUserProperties(String first, String second, boolean flag, ae params) throws RemoteException;

    void endSession(ae params) throws RemoteException;

    /**
     * Trigger URIs are handed back through TriggerUrisCallback.onTriggerUris, not returned from
     * this method.
     */
    void registerTrigger(ae params, Bundle bundle, TriggerUrisCallback callback) throws RemoteException;

    String getAppInstanceId(ae params) throws RemoteException;

    void fetchTriggerUris(ae params, g_2 callback) throws RemoteException;

    void disconnect(ae params) throws RemoteException;

    List getConditionalUserProperties(String first, String second, ae params) throws RemoteException;

    void setSessionTimestamp(long timestamp, String first, String second, String third) throws RemoteException;

    byte[] exportEventBytes(g0_2 event, String name) throws RemoteException;

    void deleteAllData(ae params) throws RemoteException;

    void handleUploadResult(i_2 data);

    /**
     * Sources travel as integer codes inside a SourceListParcelable. The outcome is delivered
     * through the callback's onBatchesUploaded, not as a return value.
     */
    void uploadBatches(ae params, SourceListParcelable sources, UploadBatchesCallback callback) throws RemoteException;

    List getUserPropertiesByOrigin(String first, String second, String third, boolean flag) throws RemoteException;

    void performMaintenance(ae params) throws RemoteException;

    void registerUploadCallback(i_2 data, ae params) throws RemoteException;

    void setConsent(ud consent, ae params) throws RemoteException;

    List queryEvents(ae params, Bundle bundle);

    SessionInfo getSessionInfo(ae params) throws RemoteException;

    void startSession(ae params) throws RemoteException;

    List getSessionEvents(ae params, boolean flag);

    void dispatchEvent(g0_2 event, String first, String second);

    List queryUserProperties(String first, String second, String third) throws RemoteException;

    void setDefaultParameters(Bundle data, ae params) throws RemoteException;

}
