package ee.britebex.android.view.slider

/** Told when the knob is grabbed, dragged by [distance] px, and released. */
interface SliderListener {
    fun onKnobGrabbed()
    fun onKnobReleased()
    /**
     * The distance is a pixel delta of the drag, not a position.
     */
    fun moveKnob(distance: Float)
}
