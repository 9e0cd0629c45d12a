package app.ads

/**
 * Least time between two ads of the same type, and between ads of different types.
 */
data class AdBreakConfig(val adBreakMillis: Long, val crossoverAdBreakMillis: Long)
