/*
 * Keeps the switch state (checked, pressed, enabled), its shared paints and its animations. It
 * maps that state and any running animation to the colors SwitchDrawer asks for each frame. A null
 * color tells the drawer to skip a layer. The theme setter passes a new theme on to the
 * animations.
 */
package ee.britebex.android.view.switchview

import android.content.Context
import android.graphics.Paint
import app.theme.Theme
import app.util2.dpToPxInContext
import ee.britebex.android.view.ThemeHolder
import ui.appTypeface

class SwitchParams(context: Context) : ThemeHolder(context) {

  private val onThumbColor get() = theme.selectedColor

  private val onTrackColor get() = theme.buttonColor

  private val offThumbColor get() = theme.hintColor

  private val disabledColor get() = theme.buttonTextColor

  private val offTrackColor get() = theme.highlightColor

  private val accentColor get() = theme.backgroundColor

  var checked: Boolean = false

  var pressed: Boolean = false

  var onSwitch: ((Boolean) -> Unit)? = null

  var enabled: Boolean = true

  /**
   * These paints are shared and are recolored by SwitchDrawer on every draw.
   */
  val strokePaint: Paint = createStrokePaint()

  val fillPaint: Paint = createFillPaint()

  val textPaint: Paint = createTextPaint()

  /**
   * Created with the theme current at construction. Later themes arrive through the setter below.
   */
  val animations = SwitchAnimations(theme)

  /**
   * The label reads "ON" while checked and "OFF" otherwise.
   */
  val stateLabel get() = if (checked) "ON" else "OFF"

  private fun createStrokePaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    // This 1 dp width is also the amount SwitchBounds shrinks the outline by.
    strokeWidth = context.dpToPxInContext(1f)
  }

  private fun createFillPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
  }

  private fun createTextPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    typeface = appTypeface(context)
  }

  /**
   * A running track animation wins. Otherwise the outline shows only when the switch is neither
   * checked nor pressed, and null hides it.
   */
  fun getOffTrackColor(now: Long): Int? {
    return when {
      animations.isTrackAnimating(now) -> animations.getTrackValue(now)
      !checked && !pressed -> offTrackColor
      else -> null
    }
  }

  /**
   * Disabled wins over any running animation, then label animation, then press or checked.
   */
  fun getLabelColor(now: Long): Int {
    return when {
      !enabled -> disabledColor
      animations.isLabelAnimating(now) -> animations.getLabelValue(now)
      pressed -> onTrackColor
      checked -> onTrackColor
      else -> accentColor
    }
  }

  /**
   * Disabled gives the hint color, then comes the thumb animation value, then the selected color
   * while pressed or checked. Null leaves the track unfilled.
   */
  fun getTrackColor(now: Long): Int? {
    return when {
      !enabled -> offThumbColor
      animations.isThumbAnimating(now) -> animations.getThumbValue(now)
      pressed -> onThumbColor
      checked -> onThumbColor
      else -> null
    }
  }

  /**
   * The animations hold their own theme, so each new theme is forwarded to them.
   */
  override var theme: Theme
    get() = super.theme
    set(value) {
      super.theme = value
      animations.theme = value
    }
}
