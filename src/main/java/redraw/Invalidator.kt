package redraw

/** Asks its view for another frame. */
interface Invalidator {
    fun requestRedraw()
}
