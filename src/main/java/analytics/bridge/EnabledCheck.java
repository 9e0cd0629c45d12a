/*
 * Single-method contract that reports an on or off state as a boolean.
 */
package analytics.bridge;

public interface EnabledCheck {
    boolean isEnabled();
}
