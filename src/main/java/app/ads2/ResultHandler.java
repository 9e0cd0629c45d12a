package app.ads2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The privacy role: whether privacy options must be offered, and showing their form.
 */
public interface ResultHandler {
   boolean isPrivacyOptionsRequired();

   void showPrivacyOptionsForm(Function0<Unit> onDismissed);
}
