package animation

import android.view.animation.Interpolator

/** A value going from [from] to [to] over [duration] ms, shaped by [interpolator]. */
class Tween(
    private val from: Float,
    private val to: Float,
    private val duration: Long,
    private val interpolator: Interpolator
) {
    /**
     * Long.MIN_VALUE means not started. valueAt then returns from, and isActiveAt is false.
     */
    private var startTime = Long.MIN_VALUE

    fun start(now: Long) {
        startTime = now
    }

    fun cancel() {
        startTime = Long.MIN_VALUE
    }

    /** True from the start until [duration] ms later. */
    fun isActiveAt(now: Long): Boolean =
        startTime != Long.MIN_VALUE && now >= startTime && now < startTime + duration

    fun valueAt(now: Long): Float {
        if (startTime == Long.MIN_VALUE) return from
        // A zero or negative duration jumps to the end. Times before the start clamp to 0 and
        // times after the end clamp to 1.
        val fraction = if (duration <= 0) 1f else ((now - startTime).toFloat() / duration).coerceIn(0f, 1f)
        return from + (to - from) * interpolator.getInterpolation(fraction)
    }
}
