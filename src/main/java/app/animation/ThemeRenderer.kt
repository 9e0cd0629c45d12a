/*
 * Draws the selector once per frame: it advances the shared animations, then draws an optional
 * selection strip of page circles and, over it, the button layers (filled circle, tinted icon,
 * pulsing outline). The strip is drawn only while the state is interactive or a tap-feedback
 * animation runs, and each page is drawn either static or mid-morph, depending on whether an
 * animation is moving to it. Each frame asks for another invalidate while anything animates, plus
 * one more frame after the animations stop.
 */
package app.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import app.util2.blend
import app.util2.dpToPxInContext
import app.util2.withAlpha
import drawing.center
import drawing.centered
import drawing.inset
import drawing.shrink
import drawing.toSize
import ee.britebex.android.dustlandsudoku.R
import kotlin.math.min

class ThemeRenderer(private val params: ThemeState, private val bounds: ToggleLayout, private val animations: DrawerAnimator, private val context: Context, private val invalidate: () -> Unit) {
    /**
     * Set to the animation state of the previous frame, so the first idle frame still invalidates
     * once, then this turns false and redrawing stops.
     */
    private var needsInvalidate: Boolean = false
    private val drawable =  context.getDrawable(R.drawable.indicator)!!

    fun draw(canvas: Canvas) {
        // Must run before drawing so every progress value read below belongs to the same frame.
        animations.update()

        if (params.interactive || animations.tapFeedback.isAnimating())
            drawSelection(canvas)

         drawIndicatorLayers(canvas)

        if (animations.isAnimating() || needsInvalidate) {
            needsInvalidate = animations.isAnimating()
            invalidate()
        }
    }

    private val iconColor get() = params.theme.textColor

    private val defaultColor get() = params.theme.buttonColor

    private val activeColor get() = params.theme.shadowColor

    private val secondaryColor get() = params.theme.highlightColor

    private val accentColor get() = params.theme.selectedColor

    private fun blendColor(f : Float) =
        blend(iconColor, defaultColor, f)

    private fun drawDrawable(canvas: Canvas, f: Float) {
        val left = bounds.iconRect.left.toInt()
        val top = bounds.iconRect.top.toInt()
        val right = bounds.iconRect.right.toInt()
        val bottom = bounds.iconRect.bottom.toInt()

        drawable.setBounds(left, top, right, bottom)
        // MULTIPLY tints the icon with a colour blended by the fade progress; the bounds are
        // truncated to whole pixels.
        drawable.setColorFilter(blendColor(f), PorterDuff.Mode.MULTIPLY)
        drawable.draw(canvas)
    }

    private fun drawCircle(canvas: Canvas, rect: RectF, radius: Float, color: Int) {
        val at = android.graphics.PointF(rect.centerX(), rect.centerY())

        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
        }

        canvas.drawCircle(at.x, at.y, radius, circlePaint)
    }

    private fun blendAccentColor(f: Float): Int {
        return accentColor.withAlpha(f)
    }

    private fun drawFilledCircle(canvas: Canvas, rect: RectF, color: Int) {
        // Half the shorter side gives the largest circle that fits; for example, a 40x30 rect
        // yields radius 15.
        val radius = minOf(rect.width(), rect.height()) / 2

        drawCircle(canvas, rect, radius, color)
    }

    private fun drawOutlineCircle(canvas: Canvas, rect: RectF, color: Int) {
        // The rect is inset by half a dp before the radius is taken from its shorter side.
        val inset = rect.inset(params.context.dpToPxInContext(1f) / 2f)

        val radius = minOf(inset.width(), inset.height()) / 2

        val center = inset.center()

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.style = Paint.Style.STROKE

            this.color = color
        }

        canvas.drawCircle(center.x, center.y, radius, paint)
    }

    /**
     * The page's full halfSize disc is drawn in its selected colour, and a shadow dot of
     * quarterStep scaled by f sits on top, so the dot vanishes as f reaches 0.
     */
    private fun drawFadingPage(index: Int, f: Float, canvas: Canvas) {
        val morph = bounds.getItemRect(index) ?: return
        val theme = params.pages[index]

        val shadowColor = theme.shadowColor
        val selectedColor = theme.selectedColor

        val slimRadius = bounds.halfSize

        drawCircle(canvas, morph, slimRadius, selectedColor)
        drawCircle(canvas, morph, bounds.quarterStep * f, shadowColor)
    }

    private fun drawSelection(canvas: Canvas) {
        // The clip holds for the selection alone; it is restored before the indicator layers.
        val saveCount = canvas.save()
        // During tap feedback, the clip path and the highlighted rect follow the animated segment;
        // otherwise they use the full path and the last segment.
        val selectionRect = if (animations.tapFeedback.isAnimating()) {
            val seg = animations.tapFeedback.currentValue()

            canvas.clipPath(bounds.buildPath(seg))

            bounds.getSegmentRect(seg)
        } else {

            canvas.clipPath(bounds.fullPath)

            bounds.lastSegment
        }

        val segment = RectF(selectionRect)

        // A corner radius of half the shorter side makes a pill; for example, a 200x40 segment
        // gets radius 20.
        val radius = minOf(selectionRect.width(),  selectionRect.height()) / 2f

        val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@ThemeRenderer.activeColor
        }

        canvas.drawRoundRect(segment, radius, radius, activePaint)

        // Pages are drawn after the active fill and before the ring, so they sit between the two.
        drawAllPages(canvas)

        val diff = params.context.dpToPxInContext(1f)

        // The ring takes the segment shrunk by 1 dp, and its corner radius is half of the shorter
        // shrunk side, drawn with a 1 dp stroke.
        val ringSize = segment
            .toSize()
            .shrink(diff)
            .let { it.width to it.height }.let { (width, height) ->
                min(width, height)
            }

        val radiusFull = ringSize / 2f

        val foreground = segment.centered(segment.toSize().shrink(diff))

        val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = secondaryColor
            strokeWidth = diff
        }

        canvas.drawRoundRect(foreground, radiusFull, radiusFull, ringPaint)
        canvas.restoreToCount(saveCount)
    }

    private fun drawCursor(canvas: Canvas) {
        // The outline appears only while the pulse timer is active, with the accent alpha taken
        // from its pulse value.
        if (animations.pulseTimer.isActive()) {
            drawOutlineCircle(
                canvas,
                bounds.buttonRect,
                blendAccentColor(animations.pulseTimer.pulseValue()),
            )
        }
    }

    /**
     * One fade value drives both the background alpha and the icon tint, and later layers paint
     * over earlier ones.
     */
    private fun drawIndicatorLayers(canvas: Canvas) {
        val progress = animations.fadeTimer.fadeValue()

        drawFilledBackground(canvas, progress)

        drawDrawable(canvas, progress)

        drawCursor(canvas)
    }

    private fun drawFilledBackground(canvas: Canvas, f: Float) {
        drawFilledCircle(canvas, bounds.buttonRect, blendAccentColor(f))
    }

    private fun drawMorphingBackward(index: Int, canvas: Canvas) {
        val progress = animations.collapseAnimator.progress()

        // The progress is split in halves: the first half fades the shadow dot out, the second
        // grows the transition circle; for example, 0.25 gives fade f 0.5 and 0.75 gives
        // transition f 0.5.
        if (progress < 0.5f)
            drawFadingPage(index, 1f - progress / 0.5f, canvas)
        else
            drawTransitionCircle(index, (progress - 0.5f) / 0.5f, canvas)
    }

    private fun drawMorphingForward(index: Int, canvas: Canvas) {
        val progress = animations.expandAnimator.progress()

        // This mirrors the backward morph using the expand animator; for example, 0.2 gives
        // transition f 0.6 and 0.8 gives fade f 0.6.
        if (progress < 0.5f)
            drawTransitionCircle(index, 1f - progress / 0.5f, canvas)
        else
            drawFadingPage(index, (progress - 0.5f) / 0.5f, canvas)
    }

    private fun drawPage(index: Int, canvas: Canvas) {
        bounds.getItemRect(index) ?: return

        when {
            // When isExpanding holds, the collapse animator's progress drives the morph; otherwise
            // the expand animator's does.
            animations.isExpanding(index) ->
                drawMorphingBackward(index, canvas)

            else ->
                drawMorphingForward(index, canvas)
        }
    }

    private fun drawTransitionCircle(index: Int, f: Float, canvas: Canvas) {
        val morph = bounds.getItemRect(index) ?: return

        val theme = params.pages[index]

        val shadowColor = theme.shadowColor
        val selectedColor = theme.selectedColor

        drawCircle(canvas, morph, bounds.quarterStep, shadowColor)

        val diff = bounds.smallStep - bounds.halfSize

        // The radius interpolates linearly, halfSize at f 0 and smallStep at f 1; for example,
        // halfSize 12, smallStep 6 and f 0.5 give 9.
        val radius = bounds.halfSize + diff * f

        drawCircle(canvas, morph, radius, selectedColor)
    }

    private fun drawStaticPage(index: Int, canvas: Canvas) {
        val rect = bounds.getItemRect(index) ?: return
        val theme = params.pages[index]

        val isSelected = params.selectedPage == index

        val shadowColor = theme.shadowColor
        val selectedColor = theme.selectedColor

        // A selected page shows a halfSize disc with a shadow dot on top; an unselected page shows
        // a smallStep disc over its shadow dot.
        if (isSelected)
            drawCircle(canvas, rect, bounds.halfSize, selectedColor)

        drawCircle(canvas, rect, bounds.quarterStep, shadowColor)

        if (!isSelected)
            drawCircle(canvas, rect, bounds.smallStep, selectedColor)
    }

    private fun drawPageByState(index: Int, canvas: Canvas) {
        // Only pages an animation is moving to take the morphing path; all others are drawn
        // static.
        if (animations.isMovingTo(index))
            drawPage(index, canvas)
        else
            drawStaticPage(index, canvas)
    }

    private fun drawAllPages(canvas: Canvas) {
        params.pages.forEachIndexed { index, _ ->
            drawPageByState(index, canvas)
        }
    }
}
