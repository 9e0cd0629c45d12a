package app.ads2;

import app.callback.Callback;

/**
 * Reports whether a result is pending and hands results to a callback.
 */
public interface ResultHandler {
   boolean isPending();

   void handleResult(Callback callback);
}
