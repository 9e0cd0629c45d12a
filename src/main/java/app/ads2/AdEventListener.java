package app.ads2;

import app.callback.Callback;
import app.slot.AdMarginParams;
import app.view.AdView;

/**
 * Callbacks for ad slots; setMuted toggles sound for ads shown in those slots.
 */
public interface AdEventListener {
   void onAdEvent(AdMarginParams slotParams, Callback action);

   void onStart2();

   void onStop2();

   AdView getViewForSlot(int slot);

   void setMuted(boolean muted);
}
