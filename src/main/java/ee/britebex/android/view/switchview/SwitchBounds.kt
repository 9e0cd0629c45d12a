/*
 * Works out the switch geometry from the view bounds. It gives the filled track area, a smaller
 * outline area and a text size scaled to the track height. It also places label text by its
 * measured bounds.
 */
package ee.britebex.android.view.switchview

import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import ee.britebex.android.view.BaseBounds
import drawing.center
import drawing.centered
import drawing.copy
import drawing.relativeTo
import drawing.shrink
import drawing.tempRect
import drawing.toSize

class SwitchBounds(private val params: SwitchParams) : BaseBounds() {

  val trackRect: RectF
    get() = copy()

  // Track area reduced by the stroke width so the outline stays inside the bounds.
  val offTrackRect: RectF
    get() {
      // The outline is shrunk and re-centered by the stroke width from params.
      val baseSize = trackRect.toSize()
      val strokeWidth = params.strokePaint.strokeWidth
      return centered(baseSize.shrink(strokeWidth))
    }

  val textSize: Float
    get() = trackRect.height() * 0.25f

  /**
   * Measures the text with the given paint, so its textSize must already be set. It then returns
   * the center of those bounds placed relative to this area.
   */
  fun getTextPosition(text: String, paint: Paint): PointF {
    val rect = tempRect()
    paint.getTextBounds(text, 0, text.length, rect)
    return relativeTo(RectF(rect)).center()
  }
}
