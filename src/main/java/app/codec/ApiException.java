package app.codec;

import android.content.Intent;

/** An {@link IntentException} that also carries a status code. */
public class ApiException extends IntentException {

  /**
   * Status code supplied by the caller, kept alongside the message and intent.
   */
  private final int statusCode;

  public ApiException(int statusCode, String message, Intent intent) {
    super(message, intent);
    this.statusCode = statusCode;
  }
}
