package app.ads2;

import prompt.BasePrompt;

/**
 * The prompt manager: shows a prompt on the prompt layer, and closes the one shown.
 */
public interface EventSink {
   void onSlotReady(BasePrompt prompt);

   void onSlotClosed();
}
