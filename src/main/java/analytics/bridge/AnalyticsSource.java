/*
 * Maps each analytics source to a fixed integer code, so a source can travel as a number and be
 * turned back into a constant.
 */
package analytics.bridge;

public enum AnalyticsSource {
    GOOGLE_ANALYTICS(0),
    GOOGLE_SIGNAL(1),
    SGTM(2),
    SGTM_CLIENT(3),
    GOOGLE_SIGNAL_PENDING(4),
    UNKNOWN(99);

    private final int code;

    AnalyticsSource(int code) {
        this.code = code;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 5, gives UNKNOWN instead of
     * failing.
     */
    public static AnalyticsSource fromCode(int code) {
        for (AnalyticsSource analyticsSource : values()) {
            if (analyticsSource.code == code) {
                return analyticsSource;
            }
        }
        return UNKNOWN;
    }

    public final int getCode() {
        return this.code;
    }
}
