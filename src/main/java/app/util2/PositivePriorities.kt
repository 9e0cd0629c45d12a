package app.util2

import java.util.Comparator

/**
 * Helper class for handling priority values in maps.
 *
 * This class provides utilities for filtering and sorting entries based on their priority values.
 */
abstract class PositivePriorities<K>(private val priorityValues: Map<K, Int>) {
    /**
     * Filters entries to keep only those with positive priority values (greater than 0).
     */
    private fun positiveEntries(): List<Map.Entry<K, Int>> {
        // Entries with zero or negative priority are dropped here, so both public views exclude
        // disabled keys.
        return priorityValues.filter { it.value > 0 }.entries.toList()
    }

    /**
     * Filters out entries with priority values of 0 or less and returns a set of the remaining keys.
     */
    fun positiveKeys(): Set<K> = positiveEntries().map { it.key }.toSet()

    /**
     * Sorts entries by value in ascending order (lowest priority values first)
     * and returns a deque of the corresponding keys.
     */
    fun sortedKeysByValue(): ArrayDeque<K> =
        ArrayDeque(positiveEntries().sortedWith(ValueComparator<K>()).map { it.key }.toList())

    /**
     * Equal priorities compare as 0, and since sortedWith is stable, ties keep the map's iteration
     * order.
     */
    private class ValueComparator<K> : Comparator<Map.Entry<K, Int>> {
        // Ascending order puts the smallest positive value at the head of the deque, for example
        // {a=3, b=1, c=0} gives [b, a].
        override fun compare(o1: Map.Entry<K, Int>, o2: Map.Entry<K, Int>): Int {
            // Sort by value in ascending order
            return o1.value.compareTo(o2.value)
        }
    }
}
