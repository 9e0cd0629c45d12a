package geometry

import android.graphics.Canvas
import android.graphics.Paint

/** A straight segment of the board grid. */
open class Line(val x1: Float, val y1: Float, val x2: Float, val y2: Float) {
    /**
     * Draws the full segment; AnimatedLine adds the shrinking variant.
     */
    fun draw(canvas: Canvas, paint: Paint) {
        canvas.drawLine(x1, y1, x2, y2, paint)
    }
}
