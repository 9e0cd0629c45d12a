/*
 * Steps a counter through 1, 2, 3.
 */
package app.codec;

public abstract class SequenceLookup {
    static int findNext(int current) {
        int[] sequence = {1, 2, 3};
        for (int val : sequence) {
            if (val - 1 == current) {
                return val;
            }
        }
        // Any current outside 0 to 2, such as 3, restarts at 1.
        return 1;
    }
}
