/*
 * Declares ad loading, showing and availability checks keyed by AdType, with Kotlin function
 * values as callbacks. The nested DefaultImpls helpers apply default arguments: an int mask
 * selects which optional parameters become null before the call is forwarded to the instance
 * method.
 */
package app.ads2;

import app.ads.AdType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AdManager {
   void loadAd(AdType type, Function0<Unit> callback);

   void showAd(AdType type, Function0<Unit> onPassed, String placement, Function0<Unit> onClosed, Function0<Unit> onFailed);

   boolean canShowAd(AdType type);

   abstract class DefaultImpls {
      // Bits in mask mark the optional arguments that fall back to null.
      public static void loadAd(final AdManager $this, final AdType type, final Function0<Unit> callback, final int mask, final Object superCall) {
         // A non-null superCall is rejected, so these defaults only work for ordinary calls.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadAd");
         }
         // Mask bit 2 covers callback; for example, mask 2 calls loadAd(type, null).
         $this.loadAd(type, (mask & 2) != 0 ? null : callback);
      }

      public static void showAd(final AdManager $this, final AdType type, final Function0<Unit> onPassed, final String placement, final Function0<Unit> onClosed, final Function0<Unit> onFailed, final int mask, final Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showAd");
         }
         // Bits 4, 8 and 0x10 null out placement, onClosed and onFailed; type and onPassed are never
         // defaulted.
         $this.showAd(type, onPassed, (mask & 4) != 0 ? null : placement, (mask & 8) != 0 ? null : onClosed, (mask & 0x10) != 0 ? null : onFailed);
      }
   }
}
