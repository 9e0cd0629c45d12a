/*
 * Lays out the selector in pixels: label centres one unit width apart, the arrow and touch rects,
 * and the highlight stroke width. It also converts between scroll position and item index.
 * position is the horizontal scroll offset, where index i rests at i * unitWidth. Gestures write
 * it directly while dragging, and updatePosition snaps it back to the selected index. Every value
 * derives from width and height, so updateLayout has to run once the size is known.
 */
package ee.britebex.android.view.swipeselector

import android.graphics.PointF
import android.graphics.RectF
import drawing.inset
import ee.britebex.android.view.BaseBounds
import kotlin.math.roundToInt
import app.util2.dpToPxInContext

class SwipeBounds(private val params: SwipeSelector) : BaseBounds() {

    var highlightStrokeWidth: Float = 0f
        private set

    private var lowerBound: Float = 0f

    /**
     * Scroll offset in pixels, writable from outside so drags can move it freely, including past
     * either end.
     */
    var position: Float = 0f

    var labelCenters: List<Float> = emptyList()
        private set

    var leftArrowRect: RectF = RectF()
        private set

    var rightArrowRect: RectF = RectF()
        private set

    var leftTouchRect: RectF = RectF()
        private set

    var rightTouchRect: RectF = RectF()
        private set

    private fun layoutButtons() {
        layoutLeftButton()
        layoutRightButton()
    }

    private fun updateHighlightStrokeWidth() {
        highlightStrokeWidth = params.context.dpToPxInContext(1f)
    }

    /**
     * The 32 dp arrow sits 4 dp in from the left edge and is vertically centred. The touch rect is
     * the arrow rect passed through inset with that same margin.
     */
    private fun layoutLeftButton() {
        val h = height()
        val btnSize = params.context.dpToPxInContext(32f)
        val margin = params.context.dpToPxInContext(4f)
        val x1 = left + margin
        val y1 = top + (h - btnSize) / 2
        val x2 = x1 + btnSize
        val y2 = y1 + btnSize
        leftArrowRect = RectF(x1, y1, x2, y2)
        leftTouchRect = leftArrowRect.inset(margin)
    }

    /**
     * Mirrors the left button from the right edge. Here x2 lies left of x1, so the RectF is built
     * as (x2, y1, x1, y2) to keep left below right.
     */
    private fun layoutRightButton() {
        val h = height()
        val btnSize = params.context.dpToPxInContext(32f)
        val margin = params.context.dpToPxInContext(4f)
        val x1 = right - margin
        val y1 = top + (h - btnSize) / 2
        val x2 = x1 - btnSize
        val y2 = y1 + btnSize
        rightArrowRect = RectF(x2, y1, x1, y2)
        rightTouchRect = rightArrowRect.inset(margin)
    }

    /**
     * Resting position of the last item, used as the upper end by isInRange.
     */
    private fun lastPosition(): Float {
        return positionForIndex(params.maxPosition)
    }

    fun updateLabelCenters() {
        val unit = unitWidth()
        labelCenters = params.items.indices.map { it * unit }
    }

    fun updatePosition() {
        position = positionForIndex(params.position)
    }

    override fun minimumSize(): Float {
        return params.context.dpToPxInContext(40f)
    }

    fun selectedIndex(): Int {
        return indexAt(position)
    }

    /**
     * Rounds to the nearest index and clamps it. With a unit width of 300, position 449 gives
     * 1.497 and index 1, 451 gives index 2, and -200 gives 0. A zero width makes the ratio
     * infinite (last index) or NaN when the position is also 0 (index 0).
     */
    fun indexAt(position: Float): Int {
        val rawIndex = position / unitWidth()
        val items = params.items

        return when {
            rawIndex.isInfinite() -> items.lastIndex
            rawIndex.isNaN() -> 0
            else -> {
                val index = rawIndex.roundToInt()
                when {
                    index >= items.size -> items.lastIndex
                    index < 0 -> 0
                    else -> index
                }
            }
        }
    }

    fun labelFadeWidth(): Float {
        return width() * 0.4f
    }

    /**
     * Each item takes up one full view width.
     */
    fun unitWidth(): Float {
        return width() * 1f
    }

    fun isInLeftTouch(point: PointF) = leftTouchRect.contains(point.x, point.y)
    fun isInRightTouch(point: PointF) = rightTouchRect.contains(point.x, point.y)
    /**
     * The bounds are strict, so resting exactly on the first or last item already counts as out of
     * range, and onScroll then drags at reduced speed.
     */
    fun isInRange(): Boolean {
        return position > lowerBound && position < lastPosition()
    }

    /**
     * All four steps read the current width and height, so this is called after measuring.
     */
    fun updateLayout() {
        updateLabelCenters()
        layoutButtons()
        updateHighlightStrokeWidth()
        updatePosition()
    }

    fun positionForIndex(index: Int): Float {
        return unitWidth() * index
    }
}
