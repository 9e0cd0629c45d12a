/*
 * Paints one frame of the switch in three layers: outline track, filled track, then the label on
 * top. All colors come from params for a single timestamp. While any animation is still running it
 * calls the invalidator so that another frame follows.
 */
package ee.britebex.android.view.switchview

import android.graphics.Canvas
import android.os.SystemClock
import ee.britebex.android.view.ViewDrawer
import drawing.copy
import drawing.drawRoundRect
import drawing.drawText

class SwitchDrawer(
  private val params: SwitchParams,
  private val bounds: SwitchBounds,
  private val invalidator: () -> Unit
) : ViewDrawer() {

  private fun drawTrackOn(now: Long, canvas: Canvas) {
    // A null color means this layer is skipped for the frame.
    params.getTrackColor(now)?.let { color ->
      val rect = bounds.trackRect
      // The shared paints from params are recolored in place on every draw.
      val paint = params.fillPaint.apply {
        this.color = color
      }
      // Half the height gives fully round ends. A 40 px tall track gets a radius of 20.
      val radius = rect.height() / 2f
      canvas.drawRoundRect(rect.copy(), radius, paint)
    }
  }

  private fun drawTrackOff(now: Long, canvas: Canvas) {
    params.getOffTrackColor(now)?.let { color ->
      val rect = bounds.offTrackRect
      val paint = params.strokePaint.apply {
        this.color = color
      }
      val radius = rect.height() / 2f
      canvas.drawRoundRect(rect.copy(), radius, paint)
    }
  }

  private fun drawLabel(now: Long, canvas: Canvas) {
    val color = params.getLabelColor(now)
    val text = params.stateLabel
    val textPaint = params.textPaint.apply {
      textSize = bounds.textSize
      this.color = color
    }

    val pos = bounds.getTextPosition(text, textPaint)
    canvas.drawText(text, pos, textPaint)
  }

  override fun draw(canvas: Canvas) {
    // One timestamp for all three layers keeps their colors from the same moment.
    val now = SystemClock.uptimeMillis()

    // The outline is drawn first so the filled track covers it when both are visible.
    drawTrackOff(now, canvas)
    drawTrackOn(now, canvas)
    drawLabel(now, canvas)

    if (params.animations.isAnimating(now)) {
      invalidator()
    }
  }
}
