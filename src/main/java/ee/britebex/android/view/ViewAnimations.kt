package ee.britebex.android.view

/** The animations of one view; its drawer asks for frames while [isAnimating]. */
open class ViewAnimations {
    /**
     * The base has no animations, so it never asks for frames.
     */
    open fun isAnimating(now: Long): Boolean = false
}
