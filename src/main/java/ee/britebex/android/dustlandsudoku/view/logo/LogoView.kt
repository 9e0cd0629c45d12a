/*
 * Draws a logo as a filled circle with two horizontal and two vertical lines on top, centred in
 * the padded content area. onMeasure stores the content size and calls updateGeometry, which works
 * out the radius, centre, grid side and stroke width that onDraw then reads, so nothing useful is
 * drawn before the first measure. Assigning theme recolours both paints and requests a redraw.
 */
package ee.britebex.android.dustlandsudoku.view.logo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.theme.Theme
import app.theme.Themeable
import app.util2.dpToPx
import kotlin.math.min

class LogoView(context: Context, attrs: AttributeSet) : View(context, attrs), Themeable {

    private var contentWidth: Float = 0f
    private var contentHeight: Float = 0f
    private var radius: Float = 0f
    private var gridSize: Float = 0f

    private var circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gridPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var center: Point = Point()

    override var theme: Theme = Theme()
        set(value) {
            field = value
            applyThemeColors()
            invalidate()
        }

    init {
        configurePaints()
        applyThemeColors()
    }

    private fun updateGeometry() {
        // All sizes follow the shorter content side; for 300 by 200 content the radius is 100, the
        // grid side 120 and the stroke 10.
        radius = min(contentWidth, contentHeight) / 2f
        center.x = paddingLeft + contentWidth / 2
        center.y = paddingTop + contentHeight / 2
        gridSize = min(contentWidth, contentHeight) * 0.6f
        // This replaces the 3 dp width set in configurePaints, so that value holds only until the
        // first measure.
        gridPaint.strokeWidth = min(contentWidth, contentHeight) * 0.05f
    }

    private fun drawCircle(canvas: Canvas) {
        canvas.drawCircle(center.x, center.y, radius, circlePaint)
    }

    private fun drawGrid(canvas: Canvas) {
        val tl = Point()
        val br = Point()

        tl.x = center.x - gridSize / 2f
        tl.y = center.y - gridSize / 2f
        br.x = tl.x + gridSize
        br.y = tl.y + gridSize

        // i takes 1 and 2, giving fractions 0.333 and 0.666, so only the two inner lines are drawn
        // each way, with no outer border.
        for (i in 1 until 3) {
            val frac = 0.333f * i
            canvas.drawLine(tl.x, tl.y + gridSize * frac, br.x, tl.y + frac*gridSize, gridPaint)
            canvas.drawLine(tl.x + gridSize * frac, tl.y, tl.x + gridSize * frac, br.y, gridPaint)
        }
    }

    private fun configurePaints() {
        with(gridPaint) {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dpToPx(3f, context)
        }
    }

    private fun applyThemeColors() {
        with(circlePaint) {
            color = theme.selectionColor
        }
        with(gridPaint) {
            color = theme.shadowColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCircle(canvas)
        drawGrid(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        contentWidth = (widthSize - paddingLeft - paddingRight).toFloat()
        contentHeight = (heightSize  - paddingTop - paddingBottom).toFloat()

        updateGeometry()
        // The full spec sizes are used whatever the measure mode, so wrap_content gets the whole
        // size the parent offers.
        setMeasuredDimension(widthSize, heightSize)
        postInvalidate()
    }

    data class Point(var x: Float = 0f, var y: Float = 0f)
}
