package app.ads2;

import app.ads.AdType;
import app.callback.Callback;

public interface AdManager {
   void loadAd(AdType type, Callback callback);

   void showAd(AdType type, Callback callback, String screen, Callback onShown, Callback onHidden);

   boolean canShowAd(AdType type);

   abstract class DefaultImpls {
      // Bits in mask mark the optional arguments that fall back to null.
      public static void loadAd(final AdManager $this, final AdType type, final Callback callback, final int mask, final Object superCall) {
         // Any non-null superCall is rejected before loading, so default arguments cannot be used
         // through a super call.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadAd");
         }
         // Bit 2 drops the callback to null; type is always passed through unchanged.
         $this.loadAd(type, (mask & 2) != 0 ? null : callback);
      }

      public static void showAd(final AdManager $this, final AdType type, final Callback onReady, final String screen, final Callback onShown, final Callback onHidden, final int mask, final Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showAd");
         }
         // Bits 4, 8 and 0x10 null out screen, onShown and onHidden; type and onReady are never
         // defaulted.
         $this.showAd(type, onReady, (mask & 4) != 0 ? null : screen, (mask & 8) != 0 ? null : onShown, (mask & 0x10) != 0 ? null : onHidden);
      }
   }
}
