/*
 * Paints the ad view from AdParams and AdBounds: an optional rounded background, then the text at
 * its baseline, then the close icon on top. Colors are read from the current theme on each draw.
 */
package ee.britebex.android.view.adview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import app.theme.Theme
import ee.britebex.android.view.ViewDrawer
import androidx.core.graphics.toRect
import drawing.cornerRadius
import ee.britebex.android.dustlandsudoku.R

class AdDrawer(
    private val params: AdParams,
    private val bounds: AdBounds
) : ViewDrawer() {
    /**
     * Loaded once when the drawer is built, so the same drawable has its bounds and filter reset
     * on every draw.
     */
    private val icon: Drawable = run {
        val resources = params.context.resources
        resources.getDrawable(R.drawable.close_icon)
    }

    override fun draw(canvas: Canvas) {
        // The background appears only when params.enabled is set, which comes from the layout
        // attribute.
        if (params.enabled) {
            drawBackground(canvas)
        }
        drawText(canvas)
        drawIcon(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        val rr = cornerRadius(bounds)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getTheme().shadowColor
        }
        canvas.drawRoundRect(bounds, rr, rr, paint)
    }

    private fun drawIcon(canvas: Canvas) {
        icon.bounds = bounds.getIconRect().toRect()
        // MULTIPLY tints the icon toward the theme's text color.
        icon.setColorFilter(getIconColor(), PorterDuff.Mode.MULTIPLY)
        icon.draw(canvas)
    }

    private fun drawText(canvas: Canvas) {
        canvas.drawText(
            params.text,
            bounds.getTextOrigin().x,
            bounds.getTextOrigin().y,
            createTextPaint()
        )
    }

    private fun getIconColor(): Int {
        return getTheme().textColor
    }

    private fun getTextColor(): Int {
        return getTheme().textColor
    }

    private fun createTextPaint(): Paint {
        // Copies params.paint so the typeface and size carry over while the shared paint's color
        // stays untouched.
        return Paint(params.paint).apply {
            color = getTextColor()
        }
    }

    private fun getTheme(): Theme {
        return params.theme
    }
}
