package animation

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import app.theme.Theme
import app.theme.Themeable
import app.util2.blend

/**
 * Fades from a start colour to an end colour; both are looked up in the current theme, so they
 * follow a theme change while running.
 */
open class ColorAnimation(
    duration: Long = 300,
    interpolator: Interpolator = DecelerateInterpolator(),
    override var theme: Theme
) : Animator, Themeable {

    private val progress = Tween(0f, 1f, duration, interpolator)
    /**
     * Both ends default to the theme background, so an animation with no colours set blends the
     * background into itself.
     */
    private var startColor: (Theme) -> Int = { it.backgroundColor }
    private var endColor: (Theme) -> Int = { it.backgroundColor }

    fun setStartColor(color: (Theme) -> Int) {
        startColor = color
    }

    fun setEndColor(color: (Theme) -> Int) {
        endColor = color
    }

    fun start(now: Long) = progress.start(now)

    fun isAnimating(time: Long): Boolean = progress.isActiveAt(time)

    override fun isRunning(time: Long): Boolean = isAnimating(time)

    /**
     * Both colours are looked up in the current theme on every frame.
     */
    fun valueAt(time: Long): Int = blend(startColor(theme), endColor(theme), progress.valueAt(time))
}
