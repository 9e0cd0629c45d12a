/*
 * Gives no-op defaults for every gesture and scale callback, each returning false so nothing is
 * consumed. Subclasses override only what they need, and ThemedView feeds this class from both of
 * its detectors.
 */
package ee.britebex.android.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

open class GestureHandler: GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * These hooks are not part of the platform listeners. ThemedView.onTouchEvent calls them on
     * ACTION_UP and ACTION_CANCEL, and returning true marks the event handled.
     */
    open fun onTouchUp(event: MotionEvent): Boolean {
        return false
    }

    open fun onTouchCancel(event: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return false
    }

    /**
     * Returning false tells the scale detector not to start a scale gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }
}
