/*
 * Turns raw gestures into selector callbacks by hit-testing each event's coordinates against the
 * layout's button rectangle, its last segment and the per-page item rectangles. Presses, flings
 * and scrolls count only when they start on the last segment, long presses and clicks only on the
 * button, and page taps only while the shared state is interactive.
 */
package app.animation

import android.graphics.PointF
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class SelectorGestureListener(private val params: ThemeState, private val bounds: ToggleLayout, private val listener: SelectorCallbacks) :
    GestureDetector.OnGestureListener {

    private fun RectF.contains(point: PointF) = contains(point.x, point.y)

    private val PointF.isOnButton
        get() =  bounds.buttonRect.contains(this)

    private val PointF.isOnProgress
        get() = bounds.lastSegment.contains(this)

    private val MotionEvent.point get() = PointF(x, y)

    // Index of the page whose circle contains the point, if any
    private fun pageAt(point: PointF): Int? {
        // The first index whose rectangle contains the point wins, and pages whose rectangle comes
        // back null are skipped.
        params.pages.forEachIndexed { index, _ ->
            val rect = bounds.getItemRect(index)
            if (rect != null && rect.contains(point))
                return index
        }
        return null
    }

    override fun onDown(e: MotionEvent): Boolean {
        // In effect, onPress fires and true is returned only when the press lands on the last
        // segment and the state is either interactive or the point is also on the button; every
        // other down returns false.
        return if (params.interactive || !e.point.isOnProgress || e.point.isOnButton) {
            when {
                e.point.isOnProgress -> {
                    listener.onPress()
                    true
                }
                else -> false
            }
        } else false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Needs a start event on the last segment and a horizontal speed above 250 px/s, and the
        // speed is halved before it is passed on; for example, velocityX -800 gives onFling(-400).
        if (e1 == null || !(abs(velocityX) > 250f) || !e1.point.isOnProgress)
            return false

        listener.onFling(velocityX / 2f)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        if (e.point.isOnButton)
            listener.onLongPress()
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (e1 == null)
            return false

        // Only the start point is tested, so a drag that leaves the segment keeps scrolling;
        // distanceX follows GestureDetector's sign (previous x minus current x), so a move to the
        // left gives positive values.
        if (e1.point.isOnProgress) {
            listener.onScroll(distanceX)
            return true
        }
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The button is checked before the page circles, so a tap on it never also selects a page.
        if (e.point.isOnButton) {
            listener.onButtonClick()
            return true
        }

        if (params.interactive) {
            val index = pageAt(e.point)
            if (index != null) {
                listener.onPageSelected(index)
                return true
            }
        }
        return false
    }
}
