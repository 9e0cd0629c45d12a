package app.codec;

/**
 * Stand-in for Play services' renamed client-info record that ClientInfoCreator builds; only its
 * constructor is used, and nothing reads the values back.
 */
final class ClientInfo {
    ClientInfo(String packageName, int version, long value, boolean realClient) {
    }
}
