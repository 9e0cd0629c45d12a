/*
 * Maps a clock time to the positions and opacity of a loading stroke that repeats every 2000 ms,
 * counted from the start time held in the shared params.
 */
package ee.britebex.android.view.loadingview

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

class LoadingAnimation(private val params: LoadingParams) {

    /**
     * Offset into the current cycle; e.g. startTime 1000 and time 5500 give 500.
     */
    private fun cycleTime(time: Long): Long =
            (time - params.startTime) % 2000

    /**
     * Compares cycle positions, not raw times, so a later time counts as earlier once the cycle
     * has wrapped.
     */
    internal fun isEarlier(time1: Long, time2: Long): Boolean =
            cycleTime(time1) < cycleTime(time2)

    internal fun getAcceleratedProgress(time: Long): Float =
            cycleTime(time).let { relative ->
                when {
                    // The start point waits 700 ms, then accelerates to the end over the remaining
                    // 1300 ms.
                    relative < 700 -> 0f
                    else -> AccelerateInterpolator(1.5f).getInterpolation((relative - 700) / 1300f)
                }
            }

    private fun clamp(value: Float) = when {
        value > 1f -> 1f
        value < 0f -> 0f
        else -> value
    }

    // Fades in during the first 50 ms of a cycle and out during the last 50 ms.
    internal fun getFadeAlpha(time: Long): Float {
        var relative = cycleTime(time)
        if (relative >= 1950) {
            // Counts down over the last 50 ms; e.g. 1980 becomes 20, giving alpha 0.4. Exactly
            // 1950 stays fully opaque.
            if (relative > 1950) relative = 50 - (relative - 1950)
            else return 1f
        }
        return clamp(relative / 50f)
    }

    internal fun getDeceleratedProgress(time: Long): Float =
            cycleTime(time).let { relative ->
                when {
                    // The end point reaches 1 at 1300 ms and waits there until the start point
                    // catches up at 2000 ms.
                    relative > 1300 -> 1f
                    else -> DecelerateInterpolator(2f).getInterpolation(relative / 1300f)
                }
            }

}
