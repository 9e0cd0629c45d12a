/*
 * Derives slider geometry from the view rectangle and the current value. The knob is a circle as
 * tall as the view, and the track runs between the knob centre's outermost positions, one radius
 * in from each end.
 */
package ee.britebex.android.view.slider

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import ee.britebex.android.view.BaseBounds
import app.util2.dpToPx

class SliderBounds(context: Context,
                            private val params: SliderParams) : BaseBounds() {

    internal val lineWidth = dpToPx(4f, context)
    internal val outlineWidth = dpToPx(3f, context)

    internal val diameter get() = height()
    internal val radius get() = diameter / 2
    internal val leftCenter get() = PointF(left, centerY())
    internal val rightCenter get() = PointF(right, centerY())
    internal val trackStart get() = leftCenter.x + radius
    internal val trackEnd get() = rightCenter.x - radius
    internal val trackLength get() = trackEnd - trackStart
    /**
     * E.g. left 0, right 240, height 40: radius 20, track from 20 to 220, so value 0.5 puts the
     * knob at 120.
     */
    internal val knobX get() = trackStart + params.value * trackLength
    internal val knobCenter get() = PointF(knobX, centerY())
    /**
     * Inset by half the outline width so the stroked circle stays inside the knob square.
     */
    internal val knobRect get() = knobSquare.let { rect ->
        val border = outlineWidth / 2f
        RectF(rect.left + border, rect.top + border,
                rect.right - border, rect.bottom - border)
    }
    internal val knobSquare get() =
            RectF(knobX - radius, top, knobX + radius, bottom)

}
