/*
 * Creates an empty PriorityQueue ordered by the comparator; null means natural ordering.
 */
package analytics.bridge;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class PriorityQueueFactory {
    public static PriorityQueue create(Comparator comparator) {
        return new PriorityQueue(comparator);
    }
}
