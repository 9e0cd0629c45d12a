/*
 * Exposes a no-argument static init call that takes and returns nothing.
 */
package analytics.bridge;

public abstract class InitHelper {
    public static void init() {
    }
}
