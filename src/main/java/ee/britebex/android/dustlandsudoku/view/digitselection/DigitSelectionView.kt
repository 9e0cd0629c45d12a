/*
 * The view keeps no game state. The host sets activeDigit, usedDigits and the flags, each setter
 * invalidates, and taps come back through the listener. onMeasure derives the height from the
 * width, and onTouchEvent maps the x of an ACTION_UP to one of nine equal columns. onDraw paints
 * each column. Setting activeDigit stamps activeSince, so onDraw can grow the circle over GROW ms,
 * posting frames until it is full.
 */
package ee.britebex.android.dustlandsudoku.view.digitselection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import app.theme.Theme
import app.theme.Themeable
import ui.appTypeface

/**
 * The row of digits 1 to 9 under the board. A tap reports its digit; the active digit is circled,
 * and each digit can show how many of it are still to place (9 less the used count).
 */
class DigitSelectionView(context: Context, attrs: AttributeSet?) : View(context, attrs), Themeable {

    fun interface DigitSelectionListener {
        fun onDigitSelected(digit: Int)
    }

    override var theme: Theme = Theme()
        set(value) { field = value; invalidate() }

    /**
     * Null circles no digit. Each assignment restarts the grow animation, even when the same digit
     * is set again.
     */
    var activeDigit: Int? = null
        set(value) { field = value; activeSince = SystemClock.uptimeMillis(); invalidate() }

    /** How many times each digit stands on the board; a missing digit counts 0. */
    var usedDigits: Map<Int, Int> = emptyMap()
        set(value) { field = value; invalidate() }

    var showRemainingDigits = true
        set(value) { field = value; invalidate() }

    /** When on, the circle of a newly active digit grows in. */
    var animationsEnabled = true

    private var listener: DigitSelectionListener? = null
    private var activeSince = 0L
    private val digitPaint = textPaint()
    private val countPaint = textPaint()
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnDigitSelectedListener(listener: DigitSelectionListener?) {
        this.listener = listener
    }

    private fun textPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = appTypeface(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The wanted height is 1.4 cells, room for the digit and the count under it. A width of
        // 900 gives cells of 100 and a wanted height of 140, which resolveSize may cut to the
        // parent's limit.
        setMeasuredDimension(width, resolveSize((width / 9f * 1.4f).toInt(), heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && event.x in 0f..width.toFloat() && width > 0) {
            // A tap at x 250 with width 900 gives 250 / 100 = 2, so digit 3. An x equal to the
            // width gives 9, which is coerced to 8, so the right edge still picks 9.
            val digit = (event.x / (width / 9f)).toInt().coerceIn(0, 8) + 1
            playSoundEffect(SoundEffectConstants.CLICK)
            listener?.onDigitSelected(digit)
        }
        // Returning true for every action, ACTION_DOWN included, keeps the gesture coming so that
        // ACTION_UP arrives.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / 9f
        val cy = cell / 2f
        digitPaint.textSize = cell * 0.55f
        countPaint.textSize = cell * 0.25f
        // The share of the grow done: 75 ms after activeSince gives 0.5. With animations off, the
        // circle is drawn full at once.
        val grow = if (animationsEnabled) ((SystemClock.uptimeMillis() - activeSince) / GROW.toFloat()).coerceIn(0f, 1f) else 1f
        for (digit in 1..9) {
            val cx = cell * (digit - 0.5f)
            // A digit counted more than 9 times gives a negative remainder, which is treated like
            // 0: it is greyed and shows no count.
            val remaining = 9 - (usedDigits[digit] ?: 0)
            if (digit == activeDigit) {
                circlePaint.color = theme.selectionColor
                canvas.drawCircle(cx, cy, cell * 0.42f * grow, circlePaint)
            }
            digitPaint.color = when {
                digit == activeDigit -> theme.backgroundColor
                remaining <= 0 -> theme.disabledColor
                else -> theme.textColor
            }
            canvas.drawText(digit.toString(), cx, cy - (digitPaint.descent() + digitPaint.ascent()) / 2f, digitPaint)
            if (showRemainingDigits && remaining > 0) {
                countPaint.color = theme.hintColor
                canvas.drawText(remaining.toString(), cx, cell * 1.25f, countPaint)
            }
        }
        // Frames are requested only while the circle is still growing.
        if (grow < 1f) postInvalidateOnAnimation()
    }

    private companion object {
        const val GROW = 150L
    }
}
