package app.ads2;

import app.state.AdLoadState;

/**
 * Receives slot readiness with its load state, and slot closing.
 */
public interface EventSink {
   void onSlotReady(AdLoadState adLoadState);

   void onSlotClosed();
}
