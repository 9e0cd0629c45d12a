package analytics.bridge;

import parcels.AbstractParcelable;

/**
 * Fields are final, but the referenced parcelable is not copied.
 */
public final class TimedEntry {
    public final AbstractParcelable value;
    public final String name;
    public final long timestamp;
    public TimedEntry(AbstractParcelable value, String name, long timestamp) {
        this.value = value;
        this.name = name;
        this.timestamp = timestamp;
    }
}
