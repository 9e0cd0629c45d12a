package ee.britebex.android.view

import android.graphics.RectF

/**
 * The content rect of a [ThemedView], set when it is measured. A null width or height means the
 * content fills what the parent gives.
 */
open class BaseBounds : RectF() {
    /** The view's padding, as set before each measure. */
    val padding = RectF()

    /**
     * Null sizes by default, so content fills the parent; subclasses return a fixed size or raise
     * minimumSize above 0.
     */
    open fun getWidth(): Float? = null
    open fun getHeight(): Float? = null
    open fun minimumSize(): Float = 0f

    fun setPaddingLeft(value: Float) { padding.left = value }
    fun setPaddingTop(value: Float) { padding.top = value }
    fun setPaddingRight(value: Float) { padding.right = value }
    fun setPaddingBottom(value: Float) { padding.bottom = value }

    /** A copy of the content rect. */
    fun rect(): RectF = RectF(this)
}
