/*
 * Applies the PositivePriorities base to ad types, passing the per-type values through unchanged.
 */
package app.ads3

import app.ads.AdType
import app.util2.PositivePriorities

class PriorityMap(priorityValues: Map<AdType, Int>) : PositivePriorities<AdType>(priorityValues)
