package app.codec;

import android.content.Intent;

/**
 * Exception that carries an associated Intent.
 */
public abstract class IntentException extends Exception {

  private final Intent intent;

  /**
   * The intent is stored as given and may be null.
   */
  public IntentException(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }
}
