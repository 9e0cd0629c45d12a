package cellview

import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import app.util2.withAlpha
import geometry.Point
import render.BoardRenderer
import java.util.EnumSet

/**
 * Draws one cell of the board at [topLeft]: a given or entered digit, or the notes, over a fill
 * for its states. Times are uptime millis; the layout's time is passed as the start of its
 * animations.
 */
class CellRenderer(private val topLeft: Point, private val size: Float) {
    enum class CellState { INVALID, SAME_DIGIT, SELECTED }

    /** A given digit: drawn in the text colour, and circled when [isHighlighted]. */
    var isSelected = false
    var value = 0
    var isHighlighted = false
    var isNotesMode = false
    /**
     * Each note must be an Int from 1 to 9, because draw casts it and lays it on a 3x3 grid.
     * Anything else throws ClassCastException.
     */
    var notes: List<*> = emptyList<Int>()

    /**
     * setState only adds. Nothing in this class removes a state.
     */
    private val states = EnumSet.noneOf(CellState::class.java)
    private var paints: BoardRenderer? = null
    private var neighbor: CellRenderer? = null
    private var appearStart: Long? = null
    private var pulseStart: Long? = null
    private var pulseInvalid = false

    fun setState(state: CellState) {
        states.add(state)
    }

    fun setPaints(paints: BoardRenderer) {
        this.paints = paints
    }

    /** The renderer this one replaces, from the previous layout. */
    fun setNeighbor(neighbor: CellRenderer?) {
        this.neighbor = neighbor
    }

    /** Hidden until [delay] ms after [time], then fades in. */
    fun startDelayedAnimation(delay: Long, time: Long) {
        appearStart = time + delay
    }

    fun startFadeAnimation(time: Long) {
        appearStart = time
    }

    /** The replaced renderer was still animating, so this one takes the animation over. */
    fun needsRedraw(): Boolean = neighbor?.isVisibleAt(SystemClock.uptimeMillis()) == true

    /**
     * False when there is no neighbour.
     */
    fun differsFromNeighbor(): Boolean = neighbor?.let {
        it.value != value || it.isNotesMode != isNotesMode || it.notes != notes || it.states != states ||
            it.isHighlighted != isHighlighted
    } ?: false

    /** A short flash in the highlight colour. */
    fun markSameDigit(time: Long) {
        pulseStart = time
        pulseInvalid = false
    }

    /** A short flash in the wrong colour. */
    fun markInvalid(time: Long) {
        pulseStart = time
        pulseInvalid = true
    }

    /** True while an animation of the cell is still running at [time]. */
    fun isVisibleAt(time: Long): Boolean =
        appearStart.let { it != null && time < it + APPEAR } || pulseStart.let { it != null && time < it + PULSE }

    fun draw(canvas: Canvas, time: Long) {
        val paints = paints ?: return
        val theme = paints.theme
        // For example, 125 ms after appearStart gives 0.5. Before a delayed start the value clamps
        // to 0.
        val shown = appearStart?.let { ((time - it).toFloat() / APPEAR).coerceIn(0f, 1f) } ?: 1f
        // A cell still waiting on its delay is not drawn at all, not even its fill.
        if (shown <= 0f) return
        val left = topLeft.x
        val top = topLeft.y
        val cx = left + size / 2f
        val cy = top + size / 2f

        // SELECTED wins over SAME_DIGIT when both are set.
        val fill = when {
            CellState.SELECTED in states -> theme.selectionColor
            CellState.SAME_DIGIT in states -> theme.highlightColor
            else -> null
        }
        if (fill != null) fillCell(canvas, paints.fillPaint, fill, 0.35f * shown)
        pulseStart?.let {
            val t = (time - it).toFloat() / PULSE
            // pulseStart is never cleared. The pulse fades from alpha 0.5 to 0 over PULSE ms and
            // draws nothing outside that span.
            if (t in 0f..1f) fillCell(canvas, paints.fillPaint, if (pulseInvalid) theme.wrongColor else theme.highlightColor, 0.5f * (1f - t))
        }

        if (isNotesMode) {
            val paint = paints.notePaint
            paint.alpha = (255 * shown).toInt()
            for (note in notes) {
                // Note 1 sits top-left at size/6. Note 5 gives n = 4, column 1 and row 1, which is
                // the cell centre at size/2.
                val n = (note as Int) - 1
                val x = left + size * (n % 3 * 2 + 1) / 6f
                // Subtracting half of descent plus ascent centres the glyph vertically on y
                // instead of resting it on the baseline.
                val y = top + size * (n / 3 * 2 + 1) / 6f - (paint.descent() + paint.ascent()) / 2f
                canvas.drawText(note.toString(), x, y, paint)
            }
        } else if (value != 0) {
            // INVALID wins over isSelected for the digit colour.
            val color = when {
                CellState.INVALID in states -> theme.wrongColor
                isSelected -> theme.textColor
                else -> theme.selectedColor
            }
            val paint = paints.digitPaint
            paint.color = color.withAlpha(shown)
            canvas.drawText(value.toString(), cx, cy - (paint.descent() + paint.ascent()) / 2f, paint)
            if (isSelected && isHighlighted) {
                paints.circlePaint.color = theme.highlightColor.withAlpha(shown)
                canvas.drawCircle(cx, cy, size * 0.4f, paints.circlePaint)
            }
        }
    }

    private fun fillCell(canvas: Canvas, paint: Paint, color: Int, alpha: Float) {
        paint.color = color.withAlpha(alpha)
        // The inset is 6% of the cell size, and the corner radius is twice the inset.
        val inset = size * 0.06f
        canvas.drawRoundRect(topLeft.x + inset, topLeft.y + inset, topLeft.x + size - inset,
            topLeft.y + size - inset, inset * 2, inset * 2, paint)
    }

    private companion object {
        /**
         * Both durations are in uptime milliseconds.
         */
        const val APPEAR = 250L
        const val PULSE = 600L
    }
}
