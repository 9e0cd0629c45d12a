/*
 * Bundles the three color animations of a switch (thumb, track and label) into one AnimatorGroup.
 * Each animation is registered both as an animator and as a themeable. start stamps all three with
 * one uptime timestamp. The query methods take a time on that same SystemClock.uptimeMillis clock,
 * which is why the drawer reads the clock the same way before asking whether each part is running
 * and what color it has.
 */
package ee.britebex.android.view.switchview

import android.os.SystemClock
import android.view.animation.DecelerateInterpolator
import animation.ColorAnimation
import animation.ThumbAnimation
import app.theme.Theme
import ee.britebex.android.view.AnimatorGroup

class SwitchAnimations(theme: Theme) : AnimatorGroup(theme) {

  private val thumbAnimator = ThumbAnimation(theme)
  /**
   * Duration 1000 with a decelerating curve. The label animator below keeps ColorAnimation's
   * defaults.
   */
  private val trackAnimator = ColorAnimation(
    duration = 1000,
    interpolator = DecelerateInterpolator(),
    theme = theme
  )

  private val labelAnimator = ColorAnimation(theme = theme)

  init {
    addAnimators(thumbAnimator, trackAnimator, labelAnimator)
    addThemeables(thumbAnimator, trackAnimator, labelAnimator)
  }

  fun isThumbAnimating(time: Long) = thumbAnimator.isAnimating(time)

  fun isTrackAnimating(time: Long) = trackAnimator.isAnimating(time)

  fun isLabelAnimating(time: Long) = labelAnimator.isAnimating(time)

  fun getTrackValue(time: Long) = trackAnimator.valueAt(time)

  fun getLabelValue(time: Long) = labelAnimator.valueAt(time)

  fun getThumbValue(time: Long) = thumbAnimator.valueAt(time)

  /**
   * Reading the clock once keeps the three animations in step. Colors are handed over as Theme
   * functions from the companion rather than as fixed values.
   */
  fun start() {
    val now = SystemClock.uptimeMillis()

    thumbAnimator.setTargetColor(::getPrimaryColor)
    thumbAnimator.start(now)

    trackAnimator.setStartColor(::getSecondaryColor)
    trackAnimator.setEndColor(::getTrackColor)
    trackAnimator.start(now)

    labelAnimator.setStartColor(::getBorderColor)
    labelAnimator.setEndColor(::getThumbColor)
    labelAnimator.start(now)
  }

  companion object {
    /**
     * The thumb target and the track start share the selected color.
     */
    private fun getPrimaryColor(theme: Theme): Int = theme.selectedColor

    private fun getSecondaryColor(theme: Theme): Int = theme.selectedColor

    private fun getTrackColor(theme: Theme): Int = theme.highlightColor

    private fun getThumbColor(theme: Theme): Int = theme.backgroundColor

    private fun getBorderColor(theme: Theme): Int = theme.buttonColor
  }
}
