/*
 * Draws the params drawable inside the given bounds with the tint color applied by MULTIPLY.
 * Nothing is drawn while no drawable is set.
 */
package ee.britebex.android.view.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import ee.britebex.android.view.ViewDrawer
import androidx.core.graphics.toRect

class TintDrawer(private val params: ThemeParams, private val bounds: DrawableBounds): ViewDrawer() {

    companion object {
        private val TAG = TintDrawer::class.java.simpleName
    }

    private fun createColorFilter(): ColorFilter = PorterDuffColorFilter(
        params.tintColor,
        PorterDuff.Mode.MULTIPLY
    )

    override fun draw(canvas: Canvas) {
        params.drawable?.apply {
            // Inside apply, plain bounds means the Drawable's own bounds, so the drawer's bounds
            // must be qualified with this@TintDrawer.
            bounds = this@TintDrawer.bounds.toRect()
            // A new filter is made on each draw so it follows the current tint color.
            colorFilter = createColorFilter()
            draw(canvas)
        }
    }
}
