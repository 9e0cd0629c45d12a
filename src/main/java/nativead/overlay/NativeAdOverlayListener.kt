package nativead.overlay

/** Told when the native ad overlay comes into view and when it has gone. */
interface NativeAdOverlayListener {
    /**
     * onAdShown and onAdHidden bracket the time the overlay is on screen.
     */
    fun onAdShown()
    fun onAdHidden()
}
