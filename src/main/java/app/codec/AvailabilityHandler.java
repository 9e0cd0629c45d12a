/*
 * Checks Google Play services availability when it receives message 1 and, for an error the user
 * can resolve, posts the library's error notification. Any other message code is only logged as a
 * warning.
 */
package app.codec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

final class AvailabilityHandler extends Handler {

  final GoogleApiAvailability availability;
  private final Context appContext;

  public AvailabilityHandler(GoogleApiAvailability availability, Context context) {
    // Uses the calling thread's looper when that thread has one and falls back to the main looper
    // otherwise, so the handler can be built on a thread without a looper.
    super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    this.availability = availability;
    this.appContext = context.getApplicationContext();
  }

  @Override
  public final void handleMessage(Message message) {
    int what = message.what;
    if (what != 1) {
      Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
    } else {
      int errorCode = availability.isGooglePlayServicesAvailable(this.appContext);
      // Only recoverable error codes are passed to showErrorNotification.
      if (availability.isUserResolvableError(errorCode)) {
        availability.showErrorNotification(this.appContext, errorCode);
      }
    }
  }
}
