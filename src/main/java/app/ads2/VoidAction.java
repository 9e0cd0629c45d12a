/*
 * A callback interface with one method that takes no arguments.
 */
package app.ads2;

public interface VoidAction {
   void run();
}
