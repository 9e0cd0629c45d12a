/*
 * Lays out a text label with a close icon to its right, deriving every rectangle on each call from
 * the current bounds and from AdParams' text and paint. The text rect is centered on these bounds
 * and the icon sits off its right edge. Touch rects pad both, and their union gives the reported
 * size that ThemedView uses when measuring.
 */
package ee.britebex.android.view.adview

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.toRect
import app.util2.dpToPx
import app.util2.dpToPxInContext
import drawing.centered
import drawing.toSize
import drawing.unionWith
import drawing.withSize
import ee.britebex.android.view.BaseBounds

class AdBounds(private val params: AdParams)
    : BaseBounds() {

    private fun getIconSize(): Float {
        return dpToPx(18f, params.context)
    }

    private fun getPaddingSmall(): Float {
        return dpToPx(3f, params.context)
    }

    private fun getGapSize(): Float {
        return dpToPx(4f, params.context)
    }

    private fun getPadding(): Float {
        return dpToPx(10f, params.context)
    }

    override fun getHeight(): Float? {
        return getBoundsRect().height()
    }

    /**
     * Adds 20dp beyond the union of the touch rects, so the view wraps wider than its touchable
     * content.
     */
    override fun getWidth(): Float? {
        return getBoundsRect().width() + params.context.dpToPxInContext(20f)
    }

    // The icon sits right of the text, raised by a third of its size
    fun getIconRect(): RectF {
        // At a density of 2, the icon is 36px square, starts 8px right of the text, and its top is
        // 12px above the text top.
        val textRect = getTextRect()
        val origin = PointF(
            textRect.right + getGapSize(),
            textRect.top - getIconSize() / 3)
        val size = getIconSize()
        return RectF(origin.x, origin.y, origin.x + size, origin.y + size)
    }

    fun getIconTouchRect(): RectF {
        val side = getIconSize() + getPaddingSmall() * 2
        val size = PointF(side, side)
        return getIconRect().withSize(size)
    }

    fun getBoundsRect(): RectF {
        return getTextTouchRect().unionWith(getIconTouchRect())
    }

    fun getTextRect(): RectF {
        val textRect = Rect(this.toRect())
        val text = params.text
        params.paint.getTextBounds(text, 0, text.length, textRect)
        return this.centered(RectF(textRect).toSize())
    }

    fun getTextOrigin(): PointF {
        val rect = getTextRect()
        // The rect's left-bottom corner is passed to drawText as the start of the baseline.
        return PointF(rect.left, rect.bottom)
    }

    fun getTextTouchRect(): RectF {
        val textRect = getTextRect()
        val size = PointF(
            textRect.width() + getPadding() * 2,
            textRect.height() + getPadding() * 2
        )
        return textRect.withSize(size)
    }
}
