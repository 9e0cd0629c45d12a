/*
 * Holder pairing a safe-parcelable value with a name and a long timestamp, all set once in the
 * constructor.
 */
package analytics.bridge;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class TimedEntry {
    public final AbstractSafeParcelable value;
    public final String name;
    public final long timestamp;
    public TimedEntry(AbstractSafeParcelable value, String name, long timestamp) {
        this.value = value;
        this.name = name;
        this.timestamp = timestamp;
    }
}
