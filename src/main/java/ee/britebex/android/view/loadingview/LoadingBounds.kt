/*
 * Supplies the loading stroke's geometry: points along the rectangle's horizontal centre line and
 * a 2 dp stroke width.
 */
package ee.britebex.android.view.loadingview

import android.graphics.PointF
import app.util2.dpToPxInContext
import ee.britebex.android.view.BaseBounds

class LoadingBounds(private val params: LoadingParams) : BaseBounds() {
    /**
     * Fraction 0 is the left edge and 1 the right; e.g. width 200 and fraction 0.25 give left +
     * 50.
     */
    internal fun pointAt(fraction: Float): PointF {
        val rect = rect()
        return PointF(rect.left + rect.width() * fraction, rect.top + rect.height() / 2f)
    }

    internal val strokeWidth get() = params.context.dpToPxInContext(2f)

    companion object {
        private val TAG = LoadingBounds::class.java.simpleName
    }
}
