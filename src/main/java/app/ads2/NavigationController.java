/*
 * Declares navigation between AdScreen destinations, optionally preceded by an ad, plus reading
 * and clearing the back stack.
 */
package app.ads2;

import app.ads.AdType;
import app.screen.AdScreen;
import java.util.Stack;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface NavigationController {
   void navigateWithAd(AdType type, AdScreen destination, Function0<Unit> onAdAvailable, String actionText, boolean isNewTask);

   Stack getBackStack();

   void clearBackStack();

   void navigateTo(AdScreen screen, boolean isNewTask);

   void navigateBack();
}
