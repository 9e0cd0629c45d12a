package app.ads2;

import app.ads.AdType;
import app.callback.Callback;
import app.screen.AdScreen;
import java.util.Stack;

/**
 * Moves between ad screens and exposes the back stack as a raw Stack.
 */
public interface NavigationController {
   void navigateTo(AdType type, AdScreen destination, Callback callback, String filter, boolean titleOnly);

   Stack getBackStack();

   void clearBackStack();

   void setFormat(AdScreen screen, boolean forceRefresh);
}
