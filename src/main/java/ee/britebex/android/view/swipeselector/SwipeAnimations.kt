/*
 * Keeps the time-based tweens for a swipe selector: the scroll position, the alpha of each arrow
 * icon, and a quick and a slow fade per arrow for the pressed highlight. Gesture and view code
 * start tweens with an uptime timestamp. The drawer reads values at a single "now" and falls back
 * to resting values from bounds or the selector when a tween is not active. isAnimating tells the
 * drawer whether another frame is needed. Every tween field starts as one shared idle tween, so
 * none is ever null.
 */
package ee.britebex.android.view.swipeselector

import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import animation.Tween
import ee.britebex.android.view.ViewAnimations
import kotlin.math.abs

class SwipeAnimations(
    private val params: SwipeSelector,
    private val bounds: SwipeBounds
) : ViewAnimations() {
    /**
     * Animated horizontal scroll offset in pixels, on the same scale as SwipeBounds.position.
     */
    private var position: Tween = IDLE_ANIMATION
    private var leftAlpha: Tween = IDLE_ANIMATION
    private var rightAlpha: Tween = IDLE_ANIMATION

    private var leftQuickFade: Tween = IDLE_ANIMATION
    private var rightQuickFade: Tween = IDLE_ANIMATION
    private var leftSlowFade: Tween = IDLE_ANIMATION
    private var rightSlowFade: Tween = IDLE_ANIMATION

    private fun animateLeft(from: Float, to: Float, now: Long) {
        // Retargeting mid-flight starts from the tween's current value rather than `from`, so a
        // reversal does not jump. If a hide has reached 0.4 when show is called, the new tween
        // runs 0.4 to 1 over 300 ms.
        val currentAlpha = if (leftAlpha.isActiveAt(now)) leftAlpha.valueAt(now) else from
        leftAlpha = createDecelerate300(currentAlpha, to)
        leftAlpha.start(now)
    }

    private fun animateRight(from: Float, to: Float, now: Long) {
        val currentAlpha = if (rightAlpha.isActiveAt(now)) rightAlpha.valueAt(now) else from
        rightAlpha = createDecelerate300(currentAlpha, to)
        rightAlpha.start(now)
    }

    private fun createDecelerate300(from: Float, to: Float) =
        Tween(from, to, 300L, DecelerateInterpolator())

    private fun createFadeOut1000() = Tween(1.0f, 0.0f, 1000L, DecelerateInterpolator())
    private fun createFadeOut300() = Tween(1.0f, 0.0f, 300L, DecelerateInterpolator())

    /**
     * Duration scales at 800 ms per unit width and is clamped to 800..1600 ms. With unitWidth 400
     * and a 600 px jump, 800/400*600 gives 1200 ms, and any move under one unit takes 800 ms.
     * Distance is measured from bounds.position, not from an in-flight tween.
     */
    private fun durationFor(targetPosition: Float): Long {
        val distance = abs(targetPosition - bounds.position)
        val ratio = 800.0f / bounds.unitWidth()
        val baseDuration = (ratio * distance).toLong()
        return baseDuration.coerceIn(800L, 1600L)
    }

    private fun createPosition(from: Float, to: Float, duration: Long): Tween {
        return Tween(from, to, duration, DecelerateInterpolator(3.0f))
    }

    /**
     * Only the end positions matter: landing on min hides the left arrow, landing on max hides the
     * right one, and leaving either end shows that arrow again. Moves between inner indices start
     * no alpha tween.
     */
    fun animateBetween(from: Int, to: Int, now: Long) {
        when (to) {
            params.minPosition -> hideLeft(now)
            params.maxPosition -> hideRight(now)
        }
        when (from) {
            params.minPosition -> showLeft(now)
            params.maxPosition -> showRight(now)
        }
    }

    fun showLeft(now: Long) = animateLeft(0f, 1f, now)
    fun hideLeft(now: Long) = animateLeft(1f, 0f, now)

    /**
     * Both fades run from 1 to 0 and start together. leftFadeAt reports the quick one as start and
     * the slow one as end.
     */
    fun startLeftFade(now: Long) {
        leftQuickFade = createFadeOut300()
        leftSlowFade = createFadeOut1000()
        leftQuickFade.start(now)
        leftSlowFade.start(now)
    }

    fun showRight(now: Long) = animateRight(0f, 1f, now)
    fun hideRight(now: Long) = animateRight(1f, 0f, now)

    fun startRightFade(now: Long) {
        rightQuickFade = createFadeOut300()
        rightSlowFade = createFadeOut1000()
        rightQuickFade.start(now)
        rightSlowFade.start(now)
    }

    /**
     * An in-flight position tween is continued from its current value, so a new target does not
     * snap. When idle, it starts from bounds.position.
     */
    fun animatePosition(to: Float, now: Long, duration: Long) {
        val currentValue = if (position.isActiveAt(now)) {
            position.valueAt(now)
        } else {
            bounds.position
        }
        position = createPosition(currentValue, to, duration)
        position.start(now)
    }

    fun animateTo(index: Int, now: Long) {
        val to = bounds.positionForIndex(index)
        val duration = durationFor(to)
        animatePosition(to, now, duration)
    }

    fun cancelPosition() = position.cancel()

    fun isLeftActive(now: Long): Boolean {
        val fades = listOf(leftQuickFade, leftSlowFade)
        return fades.any { it.isActiveAt(now) }
    }

    fun isRightActive(now: Long): Boolean {
        val fades = listOf(rightQuickFade, rightSlowFade)
        return fades.any { it.isActiveAt(now) }
    }

    /**
     * True while any of the seven tweens is active at now. The drawer uses this to keep requesting
     * frames.
     */
    override fun isAnimating(now: Long): Boolean {
        val animating = listOf(
            position,
            leftAlpha,
            rightAlpha,
            leftQuickFade,
            rightQuickFade,
            leftSlowFade,
            rightSlowFade
        )

        return animating.any { it.isActiveAt(now) }
    }

    ///////////////////////////
    // Getters for current values

    fun leftAlphaAt(now: Long): Float {
        // With no tween running, the resting alpha is 0 at the minimum (arrow hidden) and 1
        // otherwise.
        return when {
            leftAlpha.isActiveAt(now) -> leftAlpha.valueAt(now)
            params.isAtMin -> 0f
            else -> 1f
        }
    }

    /**
     * While the left button is held, both values are pinned at 1. After release they follow the
     * fades, and they drop to 0 once those end.
     */
    fun leftFadeAt(now: Long): AlphaPair {
        val startAlpha = when {
            params.leftPressed -> 1f
            leftQuickFade.isActiveAt(now) -> leftQuickFade.valueAt(now)
            else -> 0f
        }

        val endAlpha = when {
            params.leftPressed -> 1f
            leftSlowFade.isActiveAt(now) -> leftSlowFade.valueAt(now)
            else -> 0f
        }

        return AlphaPair(startAlpha, endAlpha)
    }

    fun rightAlphaAt(now: Long): Float {
        return when {
            rightAlpha.isActiveAt(now) -> rightAlpha.valueAt(now)
            params.isAtMax -> 0f
            else -> 1f
        }
    }

    fun rightFadeAt(now: Long): AlphaPair {
        val startAlpha = when {
            params.rightPressed -> 1f
            rightQuickFade.isActiveAt(now) -> rightQuickFade.valueAt(now)
            else -> 0f
        }

        val endAlpha = when {
            params.rightPressed -> 1f
            rightSlowFade.isActiveAt(now) -> rightSlowFade.valueAt(now)
            else -> 0f
        }

        return AlphaPair(startAlpha, endAlpha)
    }

    /**
     * Falls back to the resting bounds.position whenever no position tween is running.
     */
    fun positionAt(now: Long): Float {
        return when {
            position.isActiveAt(now) -> position.valueAt(now)
            else -> bounds.position
        }
    }

    /**
     * start carries the quick-fade value and end the slow-fade value.
     */
    class AlphaPair(val start: Float, val end: Float)

    companion object {
        /**
         * Shared initial value for every tween field, so reads before any start always have a
         * tween to query.
         */
        private val IDLE_ANIMATION = Tween(0f, 0f, 0L, LinearInterpolator())
    }
}
