package app.ads2;

import androidx.core.graphics.Insets;
import app.theme.Theme;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The UI host: window insets, turning input on and off around transitions, and the app-wide theme.
 */
public interface AdEventListener {
   void animateThemeGlobally(Theme theme, Function0<Unit> onComplete);

   void closeUi();

   void onUiReady();

   Insets getEdgeInsets(int types);

   void setUiEnabled(boolean enabled);
}
