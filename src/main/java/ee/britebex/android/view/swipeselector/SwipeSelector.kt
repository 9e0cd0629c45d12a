/*
 * Holds the state of a swipe selector: the selected position within a list of string items, which
 * arrow is pressed, and the paints and colors derived from the current theme. Position is kept
 * between minPosition and the last item index by decrement and moveForward, and each of them
 * reports whether it actually moved. The text paint is built once, so the theme setter has to
 * re-apply its color.
 */
package ee.britebex.android.view.swipeselector

import android.content.Context
import android.graphics.Paint
import app.theme.Theme
import app.util2.blend
import app.util2.toPixels
import ee.britebex.android.view.ThemeHolder
import ui.appTypeface

class SwipeSelector(context: Context) : ThemeHolder(context) {

  var rightPressed: Boolean = false
  val minPosition: Int = 0
  var position: Int = 0

  private val arrowColor: Int
    get() = theme.textColor

  private val pressedArrowColor: Int
    get() = theme.shadowColor

  val accentColor: Int
    get() = theme.backgroundColor

  val arrowHighlightColor: Int
    get() = theme.selectedColor

  var onChange: ((Int) -> Unit)? = null
  var leftPressed: Boolean = false

  var items = emptyList<String>()
  /**
   * For an empty list this is -1, so isAtMax is already true at position 0 and moveForward refuses
   * to move.
   */
  val maxPosition: Int
    get() = items.lastIndex

  val isAtMin: Boolean
    get() = position <= minPosition

  val isAtMax: Boolean
    get() = position >= maxPosition

  /**
   * Built during construction with the background color of the theme at that moment.
   */
  val textPaint: Paint = createTextPaint()

  // The indicator is not stored: reads always give null and writes are ignored.
  var indicator: SwipeInteractionListener?
    get() = null
    set(value) {}

  val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
  }

  private fun createTextPaint(): Paint {
    val textSize = context.toPixels(15f)
    val fontFace = appTypeface(context)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.apply {
      typeface = fontFace
      this.textSize = textSize
      textAlign = Paint.Align.CENTER
      color = accentColor
    }
    return paint
  }

  fun reset() {
    leftPressed = false
    rightPressed = false
  }

  /**
   * Returns false and leaves position alone at or below minPosition. For example, at 0 nothing
   * changes, and at 3 position becomes 2.
   */
  fun decrement(): Boolean {
    if (isAtMin) {
      return false
    }
    position--
    return true
  }

  /**
   * With three items, position 2 is the end and returns false, while position 1 moves to 2.
   */
  fun moveForward(): Boolean {
    if (isAtMax) {
      return false
    }
    position++
    return true
  }

  fun interpolateColor(fraction: Float): Int {
    return blend(arrowColor, pressedArrowColor, fraction)
  }

  /**
   * textPaint would otherwise keep the color it got at construction.
   */
  override var theme: Theme
    get() = super.theme
    set(value) {
      super.theme = value
      textPaint.color = accentColor
    }

  companion object;
}
