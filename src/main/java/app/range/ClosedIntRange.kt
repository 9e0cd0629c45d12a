/*
 * Models a step-one integer range on top of IntProgression, in which every range whose first value
 * is above its last is empty and all empty ranges count as equal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

import kotlin.ranges.IntProgression

class ClosedIntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    val endValue: Int
        get() = last

    val startValue: Int
        get() = first

    override fun equals(other: Any?): Boolean =
            other is ClosedIntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * All empty ranges hash to -1 so that hashing agrees with equals; for example, 3..5 hashes to
     * 31*3+5 = 98.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: ClosedIntRange = ClosedIntRange(1, 0)
    }
}
