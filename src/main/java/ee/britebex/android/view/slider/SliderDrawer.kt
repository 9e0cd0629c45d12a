/*
 * Draws the slider in order: the active track from the left end to the knob, the inactive track on
 * to the right end, then the knob on top, covering the join.
 */
package ee.britebex.android.view.slider

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import ee.britebex.android.view.ViewDrawer
import androidx.core.graphics.minus
import androidx.core.graphics.plus

class SliderDrawer(private val params: SliderParams,
                            private val bounds: SliderBounds) : ViewDrawer() {

    override fun draw(canvas: Canvas) {
        drawActiveTrack(canvas)
        drawInactiveTrack(canvas)
        drawKnob(canvas)
    }

    private fun drawActiveTrack(canvas: Canvas) = drawLine(canvas,
            bounds.leftCenter + PointF(1f, 0f),
            bounds.knobCenter,
            params.theme.selectedColor)

    private fun drawInactiveTrack(canvas: Canvas) = drawLine(canvas,
            bounds.knobCenter,
            bounds.rightCenter - PointF(1f, 0f),
            params.theme.highlightColor)

    private fun drawKnob(canvas: Canvas) {
        val rect = bounds.knobRect
        val radius = rect.height() / 2
        // A new paint is used for each draw; the fill and the stroke share one radius, so the
        // outline is centred on the knob's edge.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = params.theme.shadowColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint)
        paint.color = params.theme.highlightColor
        paint.strokeWidth = bounds.outlineWidth
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint)
    }

    private fun drawLine(canvas: Canvas, from: PointF, to: PointF, color: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.strokeWidth = bounds.lineWidth
        paint.strokeCap = Paint.Cap.ROUND
        // Each end is pulled in by half the line width, since a round cap reaches that far past
        // the end point; e.g. a 12 px line gives 6 px.
        val offset = bounds.lineWidth / 2f
        canvas.drawLine(from.x + offset, from.y, to.x - offset, to.y, paint)
    }

}
