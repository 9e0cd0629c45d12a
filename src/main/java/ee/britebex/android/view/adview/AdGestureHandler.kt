/*
 * Turns taps on the ad view into close or ad clicks for the listener. Touches that start outside
 * the bounds are ignored.
 */
package ee.britebex.android.view.adview

import android.view.MotionEvent
import ee.britebex.android.view.GestureHandler
import drawing.isInside

class AdGestureHandler(
    private val bounds: AdBounds,
    private val listener: AdListener
) : GestureHandler() {
    override fun onDown(e: MotionEvent): Boolean {
        return e.isInside(bounds)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return when {
            // The icon is tested first, so a tap where its touch rect overlaps the text's counts
            // as close.
            e.isInside(bounds.getIconTouchRect()) -> {
                listener.onCloseClicked()
                return true
            }
            e.isInside(bounds.getTextTouchRect()) -> {
                listener.onAdClicked()
                return true
            }
            else -> {
                false
            }
        }
    }
}
