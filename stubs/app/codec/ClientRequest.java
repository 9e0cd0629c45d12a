package app.codec;

import android.os.IBinder;

/**
 * Stand-in for Play services' renamed client-request record that ClientRequestCreator builds;
 * only its constructor is used, and nothing reads the values back.
 */
final class ClientRequest {
    ClientRequest(String packageName, IBinder binder, boolean hideDialogs, boolean enableGms) {
    }
}
