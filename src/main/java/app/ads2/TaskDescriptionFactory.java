/*
 * Creates a fresh ActivityManager.TaskDescription builder on every call.
 */
package app.ads2;

import android.app.ActivityManager;

public abstract class TaskDescriptionFactory {
   public static ActivityManager.TaskDescription.Builder newBuilder() {
      return new ActivityManager.TaskDescription.Builder();
   }
}
