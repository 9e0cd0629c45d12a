/*
 * Computes the drawer's geometry inside bounds: a square button at the right edge, a rounded
 * segment growing leftward from it, and a row of evenly spaced icons shifted by
 * params.scrollOffset. Every size derives from squareSize, the shorter side of bounds; innerSize
 * is three quarters of it and gap is the rest. clampedSize and isResizable compare scrollOffset
 * against minOffset and maxSize, and DrawerAnimator uses them for its settle target and spring
 * strength.
 */
package app.animation

import android.graphics.Path
import android.graphics.RectF

class ToggleLayout(private val params: ThemeState) {

    var bounds: RectF = RectF()
        private set

    var maxSize: Float = 0f
        private set

    val fullPath: Path get() = buildPath(1f)

    private val isCompact: Boolean = totalWidth() < bounds.width()

    /**
     * A segment narrower than the button is replaced by the button square, and a radius of half
     * the shorter side gives rounded pill ends.
     */
    fun buildPath(size: Float): Path {
        var rect: RectF = getSegmentRect(size)
        if (rect.width() < squareSize()) {
            rect = buttonRect
        }
        val radius: Float = Math.min(rect.height(), rect.width()) / 2f
        return Path().apply {
            addRoundRect(rect, radius, radius, Path.Direction.CW)
        }
    }

    fun getSegmentRect(size: Float): RectF {
        return RectF(bounds.right - segmentWidth(size), bounds.top, bounds.right, bounds.bottom)
    }

    fun segmentWidth(size: Float): Float {
        return segmentSize() * size
    }

    fun totalWidth(): Float {
        return itemsWidth() + gap() + squareSize()
    }

    fun itemsWidth(): Float {
        val itemCount: Int = params.pages.size
        // For n pages this is n icons plus n-1 gaps. With squareSize 96, innerSize is 72 and gap
        // is 24, so 3 pages take 3·72 + 2·24 = 264 and totalWidth is 384.
        return itemCount * iconSize().toFloat() + (itemCount - 1) * gap()
    }

    fun clampedSize(): Float {
        return when {
            params.scrollOffset > maxSize -> maxSize
            params.scrollOffset < minOffset() -> minOffset()
            else -> params.scrollOffset
        }
    }

    val lastSegment: RectF get() =
        RectF(bounds.right - segmentSize(), bounds.top, bounds.right, bounds.bottom)

    fun segmentSize(): Float {
        return Math.min(totalWidth(), bounds.width())
    }

    fun remainingSpace(): Float {
        return segmentSize() - squareSize() - gap()
    }

    val iconRect: RectF get() {
        return RectF(
            buttonRect.centerX() - innerSize() / 2, buttonRect.centerY() - innerSize() / 2,
            buttonRect.centerX() + innerSize() / 2, buttonRect.centerY() + innerSize() / 2
        )
    }

    val buttonRect: RectF get() {
        return RectF(
            bounds.right - squareSize(), bounds.top,
            bounds.right, bounds.top + squareSize()
        )
    }

    fun squareSize(): Float {
        return Math.min(bounds.width(), bounds.height())
    }

    fun innerSize(): Int {
        return (squareSize() / 1.3333333333333333).toInt()
    }

    /**
     * With the same numbers and a segment of 384, remainingSpace is 264 and this returns 0; more
     * pages make it negative.
     */
    fun minOffset(): Float {
        return when {
            isCompact -> 0f
            else -> remainingSpace() - itemsWidth()
        }
    }

    fun gap(): Float {
        return squareSize() - innerSize()
    }

    val smallStep: Float get() {
        return iconSize() / 8f * 1.5f
    }

    val quarterStep: Float get() {
        return iconSize() / 4f * 1.5f
    }

    val halfSize: Float get() {
        return iconSize() / 2f
    }

    fun iconSize(): Int {
        return innerSize()
    }

    fun isResizable(): Boolean {
        return params.scrollOffset > minOffset() && params.scrollOffset < maxSize
    }

    /**
     * Returns null once the slot's left edge lies right of the button's left edge or more than one
     * slot left of bounds. The rect is offset by half a gap from the slot start and the top.
     */
    fun getItemRect(index: Int): RectF? {
        val size: Float = iconSize() + gap()
        val start: Float = params.scrollOffset + lastSegment.left + index * size
        if (start > buttonRect.left) return null
        if (start < bounds.left - size) return null
        return RectF(
            start + gap() / 2, bounds.top + gap() / 2,
            start + iconSize() + gap() / 2, bounds.top + iconSize() + gap() / 2
        )
    }

    /**
     * Measured from the first slot, without scrollOffset or bounds.
     */
    fun getItemCenter(index: Int): Float {
        return index * (iconSize() + gap()) + iconSize() / 2f + gap() / 2f
    }
}
