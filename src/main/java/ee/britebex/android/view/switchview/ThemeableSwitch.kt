/*
 * A themed switch view that wires params, bounds, drawer and gestures together. It acts as their
 * toggle listener, playing a click sound and forwarding the new state to onSwitch. The drawer
 * redraws through postInvalidateOnAnimation to follow animations, and the gestures use plain
 * postInvalidate.
 */
package ee.britebex.android.view.switchview

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import ee.britebex.android.view.ThemedView

class ThemeableSwitch(
  context: Context,
  attrs: AttributeSet
) : ThemedView(context, attrs), SwitchListener {

  override val params = SwitchParams(context)

  override val bounds: SwitchBounds = SwitchBounds(params)

  override val drawer: SwitchDrawer = SwitchDrawer(params, bounds, ::invalidateAnimated)

  override val gestures: SwitchGestures = SwitchGestures(params, bounds, ::invalidateView, this)

  /**
   * Runs after every property initializer above, so gestures already exist when the detectors are
   * rebuilt.
   */
  init {
    recreateDetectors()
  }

  private fun invalidateAnimated() = postInvalidateOnAnimation()

  private fun invalidateView() = postInvalidate()

  var onSwitch: ((Boolean) -> Unit)?
    get() = params.onSwitch
    set(value) {
      params.onSwitch = value
    }

  /**
   * Only user taps reach this, through SwitchGestures.
   */
  override fun onToggled(isOn: Boolean) {
    playSoundEffect(SoundEffectConstants.CLICK)
    params.onSwitch?.invoke(isOn)
  }

  /**
   * Locking disables the switch, which makes the label and track use their disabled colors.
   */
  fun setLocked(locked: Boolean) {
    params.enabled = !locked
    postInvalidate()
  }

  /**
   * Sets the state directly. Unlike a tap, it plays no sound, calls no onSwitch and starts no
   * animation.
   */
  fun setStateActive(isOn: Boolean) {
    params.checked = isOn
    postInvalidate()
  }

}
