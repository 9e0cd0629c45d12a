package app.codec;

import java.util.concurrent.Callable;

/**
 * Verification failure whose message is produced on demand by a callable.
 */
final class CallableResult extends VerificationResult {

  private final Callable callable;

  CallableResult(Callable callable, byte[] nonce) {
    // Always a failure, code 1; the message comes from the callable.
    super(false, 1, 5, null, null, -1L, null);
    this.callable = callable;
  }

  @Override
  final String getMessage() {
    try {
      // Runs the callable on every call; checked exceptions are rethrown wrapped in
      // RuntimeException.
      return (String) callable.call();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
