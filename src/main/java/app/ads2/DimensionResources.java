/*
 * Exposes two constant integer resource ids, assigned in a static initializer.
 */
package app.ads2;

public abstract class DimensionResources {
   public static final int widthResId;
   public static final int heightResId;

   static {
      widthResId = 2131165269;
      heightResId = 2131165270;
   }
}
