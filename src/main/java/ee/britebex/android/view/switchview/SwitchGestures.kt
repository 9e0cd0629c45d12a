/*
 * Turns touch events into switch state. A press inside the track sets pressed. A tap inside flips
 * checked and notifies the listener. Release or cancel clears pressed. Each change triggers the
 * invalidator so the view redraws.
 */
package ee.britebex.android.view.switchview

import android.view.MotionEvent
import ee.britebex.android.view.GestureHandler
import drawing.isInside

class SwitchGestures(
  private val params: SwitchParams,
  private val bounds: SwitchBounds,
  private val invalidator: () -> Unit,
  private val listener: SwitchListener
) : GestureHandler() {

  /**
   * Returns whether a press was active. Animations start only when that press ends on an unchecked
   * switch.
   */
  override fun onTouchCancel(event: MotionEvent): Boolean {
    val wasPressed = params.pressed
    params.pressed = false
    invalidator()

    if (wasPressed && !params.checked) {
      params.animations.start()
    }

    return wasPressed
  }

  override fun onTouchUp(event: MotionEvent): Boolean {
    return onTouchCancel(event)
  }

  /**
   * Touches outside the track return false and are not claimed.
   */
  override fun onDown(event: MotionEvent): Boolean {
    val inside = event.isInside(bounds.trackRect)

    return if (inside) {
      params.pressed = true
      invalidator()

      return true
    } else {
      false
    }
  }

  override fun onSingleTapUp(event: MotionEvent): Boolean {
    val inside = event.isInside(bounds.trackRect)

    return if (inside) {
      // Animations start here only when the switch goes from checked to unchecked.
      if (params.checked) {
        params.animations.start()
      }

      // The listener receives the new value of checked.
      params.apply {
        checked = !checked
        listener.onToggled(checked)
      }

      invalidator()

      return true
    } else {
      false
    }
  }
}
