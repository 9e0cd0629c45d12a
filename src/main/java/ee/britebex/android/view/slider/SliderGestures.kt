/*
 * Turns touch events into slider actions: a press inside the knob square starts a drag, scrolls
 * move the knob while dragging, and lift or cancel ends the drag.
 */
package ee.britebex.android.view.slider

import android.view.MotionEvent
import ee.britebex.android.view.GestureHandler
import drawing.isInside

class SliderGestures(private val params: SliderParams,
                              private val bounds: SliderBounds,
                              private val listener: SliderListener) : GestureHandler() {

    override fun onDown(event: MotionEvent) =
            if (event.isInside(bounds.knobSquare)) {
                params.isDragging = true
                listener.onKnobGrabbed()
                true
            } else {
                false
            }

    override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) =
            if (params.isDragging) {
                // distanceX is the previous position minus the current one, so it is negated to
                // make movement to the right positive.
                listener.moveKnob(-distanceX)
                true
            } else {
                false
            }

    override fun onTouchCancel(event: MotionEvent) =
            if (params.isDragging) {
                listener.onKnobReleased()
                params.isDragging = false
                true
            } else {
                params.isDragging = false
                false
            }

    override fun onTouchUp(event: MotionEvent) = onTouchCancel(event)

}
