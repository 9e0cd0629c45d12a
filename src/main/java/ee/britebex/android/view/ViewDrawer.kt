/*
 * Base drawer for ThemedView; invalidateView asks the optional invalidator to redraw and does
 * nothing without one.
 */
package ee.britebex.android.view

import android.graphics.Canvas
import redraw.Invalidator

abstract class ViewDrawer(
    private val invalidator: Invalidator? = null
) {
    abstract fun draw(canvas: Canvas)
    protected fun invalidateView() {
        invalidator?.requestRedraw()
    }
}
