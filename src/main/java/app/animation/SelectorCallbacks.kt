package app.animation

/** What the theme selector does on the gestures that SelectorGestureListener recognises. */
interface SelectorCallbacks {
    /** A press on the pill: running motion stops. */
    fun onPress()

    fun onFling(velocityPx: Float)

    fun onLongPress()

    /** A drag by [deltaPx], positive to the left. */
    fun onScroll(deltaPx: Float)

    /** A tap on the trailing button. */
    fun onButtonClick()

    /**
     * Receives the index of the page that became selected.
     */
    fun onPageSelected(index: Int)
}
