package render

import android.content.Context
import android.graphics.Paint
import app.theme2.ColorTheme
import ui.appTypeface

/**
 * The paints of one sudoku board, sized for its cell size and coloured from its theme: grid lines
 * for the board view, digits, notes, fills and circles for the cell renderers.
 */
class BoardRenderer private constructor(var theme: ColorTheme, cellSize: Float, context: Context) {
    /**
     * Widths scale with the cell: at 80 px, thin lines are 2 px, thick 5 px, circles about 2.7 px.
     */
    @JvmField val thinPaint = stroke(cellSize / 40f)
    @JvmField val thickPaint = stroke(cellSize / 16f)
    @JvmField val gameEndPaint = stroke(cellSize / 40f)
    @JvmField val circlePaint = stroke(cellSize / 30f)
    @JvmField val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * At 80 px cells, digits are 48 px and notes about 22 px.
     */
    @JvmField val digitPaint = text(cellSize * 0.6f, context)
    @JvmField val notePaint = text(cellSize * 0.28f, context)

    /**
     * init runs after the property initializers above, so every paint exists before applyTheme
     * colours it.
     */
    init {
        applyTheme(theme)
    }

    /** Recolours the grid lines; cell paints take their colours from [theme] as they draw. */
    fun applyTheme(theme: ColorTheme) {
        this.theme = theme
        thinPaint.color = theme.borderColor
        thickPaint.color = theme.borderColor
        gameEndPaint.color = theme.selectedColor
        notePaint.color = theme.hintColor
    }

    private fun stroke(width: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = width
        strokeCap = Paint.Cap.ROUND
    }

    private fun text(size: Float, context: Context) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size
        textAlign = Paint.Align.CENTER
        typeface = appTypeface(context)
    }

    companion object {
        @JvmStatic
        fun create(theme: ColorTheme, cellSize: Float, context: Context) = BoardRenderer(theme, cellSize, context)
    }
}
