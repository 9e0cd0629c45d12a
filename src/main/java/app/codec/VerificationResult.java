package app.codec;

import android.util.Log;

/**
 * Result of a signature verification.
 */
public class VerificationResult {

  /**
   * One shared success instance, code 3.
   */
  private static final VerificationResult SUCCESS = new VerificationResult(true, 3, 1, null, null, -1L);

  final boolean success;
  final String message;
  final Throwable cause;
  final int code;

  /**
   * The third and last arguments are not stored.
   */
  private VerificationResult(boolean success, int code, int standardCplcSize, String message, Throwable cause, long extra) {
    this.success = success;
    this.code = code;
    this.message = message;
    this.cause = cause;
  }

  /**
   * Returns the shared successful result.
   */
  static VerificationResult getSuccess() {
    return SUCCESS;
  }

  /**
   * Creates a failure result with the given message.
   *
   * @param message
   *     Details about the failure.
   */
  static VerificationResult failureWithMessage(String message) {
    // Plain failures always use code 1.
    return new VerificationResult(false, 1, 5, message, null, -1L);
  }

  /**
   * Creates a failure result with the given message and cause.
   */
  static VerificationResult failureWithCause(String message, Throwable cause) {
    return new VerificationResult(false, 1, 5, message, cause, -1L);
  }

  public static VerificationResult successWithCode(int code, long extra) {
    return new VerificationResult(true, code, 1, null, null, extra);
  }

  static VerificationResult failureWithDetails(int code, int standardCplcSize, String message, Throwable cause) {
    return new VerificationResult(false, code, standardCplcSize, message, cause, -1L);
  }

  /**
   * Gets the message associated with status of verification.
   */
  String getMessage() {
    return message;
  }

  /**
   * Logs a failed verification, with its cause where present, at debug level.
   */
  final void log() {
    if (!success) {
      // Level 3 is Log.DEBUG; nothing is written unless debug logging is enabled for this tag.
      if (Log.isLoggable("GoogleCertificatesRslt", 3)) {
        if (cause != null) {
          // getMessage() is used so subclasses that build the message on demand are logged
          // correctly.
          Log.d("GoogleCertificatesRslt", getMessage(), cause);
        } else {
          Log.d("GoogleCertificatesRslt", getMessage());
        }
      }
    }
  }

  // Ignores its arguments and builds a plain failure; subclasses supply the message.
  VerificationResult(boolean success, int code, int standardCplcSize, String message, Throwable cause, long extra, byte[] marker) {
    // Always a failure with code 1 and no message or cause, whatever is passed in.
    this(false, 1, 5, null, null, -1L);
  }
}
