package geometry

import android.graphics.Canvas
import android.graphics.Paint

/**
 * A grid segment that can blink: while animated it shrinks towards its middle and grows back,
 * once every [PERIOD] ms from the start time.
 */
class AnimatedLine(x1: Float, y1: Float, x2: Float, y2: Float, private var startTime: Long) :
    Line(x1, y1, x2, y2) {

    fun startAnimation(startTime: Long) {
        this.startTime = startTime
    }

    fun drawAnimated(canvas: Canvas, currentTime: Long, paint: Paint) {
        // floorMod keeps the phase in 0 to 1 even before startTime; at phase 0.25, half is 0.375,
        // so 75% of the line shows.
        val phase = Math.floorMod(currentTime - startTime, PERIOD).toFloat() / PERIOD
        // Half length at mid-period, full length at its ends.
        val half = 0.5f * (0.5f + Math.abs(phase - 0.5f))
        val cx = (x1 + x2) / 2f
        val cy = (y1 + y2) / 2f
        canvas.drawLine(cx - (x2 - x1) * half, cy - (y2 - y1) * half,
            cx + (x2 - x1) * half, cy + (y2 - y1) * half, paint)
    }

    private companion object {
        const val PERIOD = 1000L
    }
}
