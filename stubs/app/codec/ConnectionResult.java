package app.codec;

import android.app.PendingIntent;

/**
 * Stand-in for the connection result that ConnectionResultCreator builds (the served
 * com.google.android.gms.common.ConnectionResult has no public constructor of this form); only
 * its constructor is used, and nothing reads the values back.
 */
final class ConnectionResult {
    /**
     * This keeps none of its arguments, unlike Play services' ConnectionResult, which holds its
     * error code and message.
     */
    ConnectionResult(int version, int errorCode, PendingIntent pendingIntent, String message, Integer statusCode) {
    }
}
