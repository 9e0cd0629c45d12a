/*
 * Paints the selector each frame. First it draws the nearest label, sliding with the animated
 * scroll position and fading with its distance from the label's centre. Then it draws each arrow
 * with an optional pill highlight. All values are sampled at one uptime timestamp so the label and
 * arrows agree. While any tween is still running, draw asks for another frame through the supplied
 * invalidate callback. Arrow drawable bounds change only in updateBounds, which must follow any
 * layout change.
 */
package ee.britebex.android.view.swipeselector

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import drawing.center
import drawing.copy
import drawing.drawRoundRect
import drawing.measure
import androidx.core.graphics.toRect
import ee.britebex.android.view.ViewDrawer
import ee.britebex.android.view.swipeselector.SwipeAnimations.AlphaPair
import kotlin.math.abs
import kotlin.math.roundToInt
import app.util2.withAlpha
import ee.britebex.android.dustlandsudoku.R

class SwipeDrawer(
    private val params: SwipeSelector,
    private val bounds: SwipeBounds,
    private val animations: SwipeAnimations,
    private val invalidate: () -> Unit
) : ViewDrawer() {

    private val leftArrow: Drawable = loadDrawable(LEFT_ARROW_RES)
    private val rightArrow: Drawable = loadDrawable(RIGHT_ARROW_RES)

    /**
     * The fill pill's corner radius is half its height, and the stroke radius is reduced by the
     * stroke width. The shared paints in params are mutated in place here.
     */
    private fun drawHighlight(alpha: AlphaPair, rect: RectF, canvas: Canvas) {
        val highlightColor = params.arrowHighlightColor

        // Fill alpha follows the quick fade tween and stroke alpha the slow fade tween.
        val fillPaint = params.fillPaint.apply { color = highlightColor.withAlpha(alpha.start) }
        canvas.drawRoundRect(rect.copy(), rect.height() / 2f, fillPaint)

        val strokeWidth = bounds.highlightStrokeWidth
        val strokePaint = params.strokePaint.apply {
            color = highlightColor.withAlpha(alpha.end)
            this.strokeWidth = strokeWidth
        }
        canvas.drawRoundRect(rect.copy(), rect.height() / 2f - strokeWidth, strokePaint)
    }

    private fun drawArrows(canvas: Canvas, now: Long) {
        drawLeftArrow(canvas, now)
        drawRightArrow(canvas, now)
    }

    /**
     * Only the label nearest the animated position is drawn. It is centred on its own centre, then
     * shifted by labelCenter minus position. For index 1 with unit 300 and position 350, it moves
     * 50 px left and gets focus 1 - 50/120 ≈ 0.58, with a fade width of 120.
     */
    private fun drawLabel(canvas: Canvas, now: Long) {
        val paint = params.textPaint
        val position = animations.positionAt(now)
        val index = bounds.indexAt(position)
        val label = params.items.getOrNull(index) ?: "No label"
        val labelCenterX = bounds.labelCenters.getOrNull(index) ?: 0f
        val alpha = labelFocus(position, labelCenterX)

        paint.color = params.accentColor.withAlpha(alpha)
        val textMetrics = bounds.measure(label, paint)
        val textCenter: PointF = textMetrics.center()
        val x = textCenter.x + labelCenterX - position
        val y = textCenter.y
        canvas.drawText(label, x, y, paint)
    }

    /**
     * The highlight is drawn only while the button is pressed or one of its fades is still
     * running.
     */
    private fun drawLeftHighlight(canvas: Canvas, alpha: AlphaPair, now: Long) {
        val isPressed = params.leftPressed
        val isActive = animations.isLeftActive(now)
        if (!isPressed && !isActive) return
        drawHighlight(alpha, bounds.leftTouchRect, canvas)
    }

    private fun drawLeftArrow(canvas: Canvas, now: Long) {
        val alpha = animations.leftFadeAt(now)
        drawLeftHighlight(canvas, alpha, now)
        drawLeftIcon(canvas, alpha.start, now)
    }

    /**
     * Icon alpha comes from the show/hide tween, while the tint follows the quick-fade fraction
     * passed in.
     */
    private fun drawLeftIcon(canvas: Canvas, fadeFraction: Float, now: Long) {
        val drawAlpha = animations.leftAlphaAt(now)
        leftArrow.apply {
            alpha = alphaFromFraction(drawAlpha)
            colorFilter = tintFilter(fadeFraction)
            draw(canvas)
        }
    }

    private fun drawRightHighlight(canvas: Canvas, alpha: AlphaPair, now: Long) {
        val isPressed = params.rightPressed
        val isActive = animations.isRightActive(now)

        if (!isPressed && !isActive) return
        drawHighlight(alpha, bounds.rightTouchRect, canvas)
    }

    private fun drawRightArrow(canvas: Canvas, now: Long) {
        val alpha = animations.rightFadeAt(now)
        drawRightHighlight(canvas, alpha, now)
        drawRightIcon(canvas, alpha.start, now)
    }

    private fun drawRightIcon(canvas: Canvas, fadeFraction: Float, now: Long) {
        val drawAlpha = animations.rightAlphaAt(now)
        rightArrow.apply {
            alpha = alphaFromFraction(drawAlpha)
            colorFilter = tintFilter(fadeFraction)
            draw(canvas)
        }
    }

    private fun loadDrawable(id: Int): Drawable {
        return params.getWrappedDrawable(id)
    }

    /**
     * Multiplies the icon's colours by the colour that params interpolates for the fraction.
     */
    private fun tintFilter(fadeFraction: Float): ColorFilter {
        val color = params.interpolateColor(fadeFraction)
        return PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun updateBounds() {
        leftArrow.bounds = bounds.leftArrowRect.toRect()
        rightArrow.bounds = bounds.rightArrowRect.toRect()
    }

    /**
     * Maps a 0..1 fraction to 0..255 and clamps out-of-range input. 0.5 gives 127.5, which rounds
     * to 128.
     */
    private fun alphaFromFraction(amount: Float): Int {
        return if (amount > 1f) 255 else if (amount < 0f) 0 else (amount * 255f).roundToInt()
    }

    /**
     * Linear fall-off: full strength at the centre, reaching 0 at 40% of the view width from it
     * and staying 0 beyond.
     */
    private fun labelFocus(position: Float, labelCenter: Float): Float {
        val deviation = abs(position - labelCenter)
        val zoneWidth = bounds.labelFadeWidth()
        return when {
            deviation > zoneWidth -> 0f
            else -> 1f - deviation / zoneWidth
        }
    }

    /**
     * The label is drawn first, so the arrows paint over it.
     */
    override fun draw(canvas: Canvas) {
        val now = SystemClock.uptimeMillis()
        drawLabel(canvas, now)
        drawArrows(canvas, now)

        val isAnimating = animations.isAnimating(now)
        if (isAnimating) {
            invalidate.invoke()
        }
    }

    companion object {
        private val LEFT_ARROW_RES = R.drawable.left_arrow
        private val RIGHT_ARROW_RES = R.drawable.right_arrow
    }
}
