package ee.britebex.android.view.switchview

/** Told when a tap flips the switch; [isOn] is the new state. */
interface SwitchListener {
    /**
     * Receives the state after the flip, not before it.
     */
    fun onToggled(isOn: Boolean)
}
