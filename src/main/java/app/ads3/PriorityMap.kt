package app.ads3

import app.util2.PositivePriorities

/**
 * Adds no behaviour of its own; all priority handling comes from PositivePriorities.
 */
internal class PriorityMap(priorityValues: Map<*, *>) : PositivePriorities(priorityValues)
