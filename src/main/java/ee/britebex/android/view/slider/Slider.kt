/*
 * Horizontal slider whose value runs from 0 to 1. Gestures report knob grabs, drags and releases
 * through the listener methods here, which update the shared params, call the optional callbacks
 * and redraw. The bounds then derive the knob position from the stored value.
 */
package ee.britebex.android.view.slider

import android.content.Context
import android.util.AttributeSet
import ee.britebex.android.view.ThemedView

class Slider(context: Context, attrs: AttributeSet): ThemedView(context, attrs), SliderListener {

    override val params = SliderParams(context)
    override val bounds = SliderBounds(context, params)
    override val drawer = SliderDrawer(params, bounds)
    override val gestures = SliderGestures(params, bounds, this)

    fun getValue(): Float = params.value

    /**
     * Clamps to 0..1 and does not call onValueChanged; only drags do.
     */
    fun setValue(value: Float) {
        params.value = when {
            value < 0f -> 0f
            value > 1f -> 1f
            else -> value
        }
        postInvalidate()
    }

    init {
        recreateDetectors()
    }

    var onValueChanged: ((Float) -> Unit)? = null
    var onKnobGrabbed: (() -> Unit)? = null
    var onKnobReleased: (() -> Unit)? = null

    override fun onKnobGrabbed() {
        onKnobGrabbed?.invoke()
    }

    override fun onKnobReleased() {
        onKnobReleased?.invoke()
    }

    override fun moveKnob(distance: Float) {
        // The drag distance is added to the current knob x; e.g. trackStart 20, trackLength 200,
        // knobX 70 and distance 30 give x 100 and value 0.4.
        val x = bounds.knobX + distance
        when {
            x < bounds.trackStart -> {
                params.value = 0f
            }
            x > bounds.trackEnd -> {
                params.value = 1f
            }
            else -> {
                params.value = (x - bounds.trackStart) / bounds.trackLength
            }
        }
        onValueChanged?.invoke(getValue())
        postInvalidate()
    }

}
