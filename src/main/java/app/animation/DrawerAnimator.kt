/*
 * Drives the drawer's time-based motion from SystemClock.uptimeMillis(). Each animator stores a
 * start time and computes its value on demand from the elapsed time, so nothing advances between
 * reads. update() first writes a running settle's value into params.scrollOffset. It then either
 * starts a settle toward bounds.clampedSize() once a drag has slowed past its threshold, or
 * integrates the drag's spring motion into the offset. onDrag begins a drag and stopSettle ends
 * both motions, while restartAnimations and cancelAnimations pair the tap press and release with
 * the fade and pulse timers.
 */
package app.animation

import android.os.SystemClock
import android.view.animation.DecelerateInterpolator

/**
 * Holds the timers for drawer motion; update() must be called every frame to move params.scrollOffset.
 */
class DrawerAnimator(private val params: ThemeState, private val bounds: ToggleLayout) {

    /**
     * Converts the millisecond gaps from uptimeMillis into the seconds Fling works in; a 16 ms
     * frame gives 0.016.
     */
    private fun toSeconds(millis: Long): Float = millis / 1000f

    val fadeTimer: FadeTimer = FadeTimer()
    val pulseTimer: PulseTimer = PulseTimer()

    /**
     * Both animators share one start time, so isExpanding and isCollapsing for their steps turn
     * true together and stay true for 1000 and 800 ms respectively.
     */
    fun setTargetPositions(expandTarget: Int, collapseTarget: Int) {
        val time = SystemClock.uptimeMillis()
        collapseAnimator.step = collapseTarget
        collapseAnimator.startTime = time
        expandAnimator.step = expandTarget
        expandAnimator.startTime = time
    }

    /**
     * Animates from the current offset to that offset clamped into minOffset..maxSize; an offset
     * already inside the range settles onto itself.
     */
    fun startSettle() = settleAnimator.start(params.scrollOffset, bounds.clampedSize())

    /**
     * Because fade and pulse get a start time 200 ms in the future, now minus start is negative,
     * so their isActive is already true during the delay and both values read 1.
     */
    fun restartAnimations() {
        tapFeedback.press()
        fadeTimer.scheduleAfter(200)
        pulseTimer.scheduleAfter(200)
    }

    /**
     * Only records the velocity, direction and time; the motion itself is produced by update()
     * through stepOffset.
     */
    fun onDrag(velocity: Float) = dragTracker.begin(velocity)

    /**
     * Zeroing the timers' start time makes their isActive false as soon as uptime exceeds 450 or
     * 1500 ms, while release() opens the 500 ms release curve.
     */
    fun cancelAnimations() {
        tapFeedback.release()
        fadeTimer.reset()
        pulseTimer.reset()
    }

    /**
     * Marks both motions finished; params.scrollOffset keeps whatever update() last wrote.
     */
    fun stopSettle() {
        settleAnimator.finish()
        dragTracker.stop()
    }

    /**
     * expandAnimator and collapseAnimator do not count here.
     */
    fun isAnimating(): Boolean {
        return settleAnimator.isRunning() || dragTracker.isActive() || tapFeedback.isAnimating() ||
                fadeTimer.isActive() || pulseTimer.isActive()
    }

    /**
     * True only for the exact step last passed to setTargetPositions, within its 800 ms window.
     */
    fun isCollapsing(step: Int) = collapseAnimator.step == step && collapseAnimator.isRunning()

    fun isExpanding(step: Int) = expandAnimator.step == step && expandAnimator.isRunning()

    fun isMovingTo(step: Int) = isExpanding(step) || isCollapsing(step)


    /**
     * The 1000 ms curve read through progress(); step records which target the expansion heads to.
     */
    val expandAnimator = TimedInterpolator(1000, DecelerateInterpolator(3f))

    val collapseAnimator = TimedInterpolator(800, DecelerateInterpolator(3f))

    val tapFeedback = TapFeedback()

    private val settleAnimator = SettleAnimation()

    private val dragTracker = DragTracker()

    /**
     * Interpolates between two position values with a DecelerateInterpolator.
     */
    class SettleAnimation {

        private var startValue: Float = 0f
        private var endValue: Float = 0f
        private var finished: Boolean = true
        private var startTime: Long = 0

        // At 350 ms t is 0.5 and the factor-1.9 curve gives 1 - 0.5^3.8 ≈ 0.928, so moving from 0
        // to 100 reads about 92.8. The fraction is not clamped, so it is read only while
        // isRunning() holds, as update() does.
        fun currentValue(): Float {
            val t = elapsedFraction()
            val interpolator = DecelerateInterpolator(1.9f)
            val progress = interpolator.getInterpolation(t)
            return startValue + progress * (endValue - startValue)
        }

        private fun elapsedFraction(): Float {
            val delta = SystemClock.uptimeMillis() - startTime
            return delta / 700f
        }

        fun finish() {
            finished = true
        }

        // Runs until finish() is called or 700 ms pass, whichever comes first.
        fun isRunning(): Boolean = !finished && SystemClock.uptimeMillis() - startTime < 700

        // Calling this mid-animation re-bases the curve on the given value and the current time.
        fun start(currentValue: Float, targetValue: Float) {
            startValue = currentValue
            endValue = targetValue
            finished = false
            startTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * The state of the drag gesture that moves the drawer back and forth.
     */
    inner class DragTracker {

        private var settled: Boolean = true
        private var velocity: Float = 0f
        private var lastTime: Long = 0
        private var positiveDirection: Boolean = false

        /**
         * Ends the drag and returns true when a drag is in progress but its velocity is no longer
         * beyond the threshold in its starting direction; update() then starts a settle.
         */
        fun shouldSettle(): Boolean {
            if (!settled && !isPastThreshold()) {
                stop()
                return true
            }
            return false
        }

        /**
         * A velocity that has turned against the starting direction never counts as past the
         * threshold. Strictly between the bounds the threshold is 10, while at or beyond a bound
         * it is 500, so a velocity of 300 keeps moving in open range but settles at a bound.
         */
        private fun isPastThreshold(): Boolean {
            if (positiveDirection && velocity < 0) return false
            if (!positiveDirection && velocity > 0) return false

            var threshold: Float = if (bounds.isResizable()) 10f else 500f
            return Math.abs(velocity) > threshold
        }

        /**
         * The spring pull is opposite to the current velocity and 8x stronger at a bound. Each call
         * integrates only the time since the last call and keeps the new velocity.
         */
        fun stepOffset(): Float {
            // With velocity 1000 the acceleration is -2500, or -20000 at a bound.
            var acceleration = -velocity / 0.4f
            if (!bounds.isResizable()) acceleration *= 8f

            val fling = Fling().apply {
                this.acceleration = acceleration
                this.position = params.scrollOffset
                this.velocity = this@DragTracker.velocity
            }
            val time = SystemClock.uptimeMillis()
            val elapsed = time - lastTime
            // Starting at position 0 with velocity 1000, acceleration -2500 and 16 ms elapsed, the
            // new velocity is 960 and the offset 16 - 0.32 = 15.68.
            velocity = fling.velocityAt(toSeconds(elapsed))
            val offset = fling.positionAt(toSeconds(elapsed))
            // lastTime advances only after both reads; otherwise the next frame would integrate
            // the same interval again.
            lastTime = time
            return offset
        }

        fun stop() {
            settled = true
        }

        fun isActive() = !settled

        /**
         * Direction is fixed here for the whole drag; a velocity of exactly 0 counts as the
         * negative direction.
         */
        fun begin(velocity: Float) {
            positiveDirection = velocity > 0
            this.velocity = velocity
            lastTime = SystemClock.uptimeMillis()
            settled = false
        }
    }

    /**
     * Constant-acceleration motion with time in seconds: position p + v·t + a·t²/2 and velocity v
     * + a·t.
     */
    class Fling {

        var position: Float = 0f
        var velocity: Float = 0f
        var acceleration: Float = 0f

        fun positionAt(time: Float): Float {
            return position + velocity * time + acceleration * 0.5f * time * time
        }

        fun velocityAt(time: Float): Float {
            return velocity + acceleration * time
        }
    }

    /**
     * Progress is held at 0 before the window and at 1 after it, and eased in between. Halfway
     * through the 1000 ms expand, factor 3 gives 1 - 0.5^6 ≈ 0.984.
     */
    class TimedInterpolator(
        private val duration: Long,
        private val interpolator: DecelerateInterpolator
    ) {
        var startTime: Long = 0L
        var step: Int = 0

        fun progress(): Float {
            val delta = SystemClock.uptimeMillis() - startTime
            val progress: Float = delta.toFloat() / duration
            return when {
                progress > 1f -> 1f
                progress < 0f -> 0f
                else -> interpolator.getInterpolation(progress)
            }
        }

        /**
         * Also true while startTime lies in the future.
         */
        fun isRunning() = SystemClock.uptimeMillis() - startTime < duration
    }

    /**
     * Combines a 200 ms press curve falling from 1 to 0 with a 500 ms release curve rising from 0
     * to 1.
     */
    class TapFeedback {

        private var pressTime: Long = 0L
        private var releaseTime: Long = 0L

        /**
         * At 100 ms the fraction is 0.5, and factor 0.8 gives 1 - (1 - 0.5^1.6) ≈ 0.33.
         */
        private fun pressValue(): Float {
            val delta = SystemClock.uptimeMillis() - pressTime
            val fraction = delta / 200f
            return when {
                fraction > 1f -> 0f
                fraction < 0f -> 1f
                else -> 1f - DecelerateInterpolator(0.8f).getInterpolation(fraction)
            }
        }

        private fun releaseValue(): Float {
            val delta = SystemClock.uptimeMillis() - releaseTime
            val fraction = delta / 500f
            return when {
                fraction > 1f -> 1f
                fraction < 0f -> 0f
                else -> DecelerateInterpolator(1.9f).getInterpolation(fraction)
            }
        }

        private fun isPressing() = SystemClock.uptimeMillis() - pressTime < 200L

        private fun isReleasing() = SystemClock.uptimeMillis() - releaseTime < 500L

        /**
         * When both windows are open the later event wins; press() and release() zero the other
         * time, which otherwise closes that window.
         */
        fun currentValue(): Float {
            return if (isPressing() && isReleasing()) {
                if (releaseTime > pressTime) {
                    releaseValue()
                } else {
                    pressValue()
                }
            } else if (isPressing()) {
                pressValue()
            } else {
                releaseValue()
            }
        }

        fun isAnimating(): Boolean = isPressing() || isReleasing()

        fun press() {
            releaseTime = 0L
            pressTime = SystemClock.uptimeMillis()
        }

        fun release() {
            pressTime = 0L
            releaseTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * fadeValue falls from 1 to 0 over 450 ms from the scheduled start. Outside that window it
     * rests at 1 when params.interactive is set, and at 0 otherwise.
     */
    inner class FadeTimer {

        private var startTime: Long = 0

        fun isActive(): Boolean {
            return SystemClock.uptimeMillis() - startTime < 450
        }

        fun reset() {
            startTime = 0
        }

        fun fadeValue(): Float {
            return if (isActive()) {
                val delta = SystemClock.uptimeMillis() - startTime
                val progress = delta / 450f
                // At 225 ms the progress is 0.5, the default curve gives 1 - 0.5² = 0.75, and the
                // fade reads 0.25.
                val value = DecelerateInterpolator().getInterpolation(progress)
                when {
                    // Before the scheduled start the progress is negative, the eased value drops
                    // below 0, and this branch maps it to 1.
                    value < 0 -> 1f
                    value > 1 -> 0f
                    else -> 1f - value
                }
            } else {
                if (params.interactive) 1f else 0f
            }
        }

        fun scheduleAfter(delay: Long) {
            startTime = SystemClock.uptimeMillis() + delay
        }
    }

    /**
     * Like FadeTimer but over 1500 ms, with progress clamped instead of a rest state: it reads 1
     * before the start and 0 after the window.
     */
    inner class PulseTimer {

        private var startTime: Long = 0

        fun isActive(): Boolean {
            return SystemClock.uptimeMillis() - startTime < 1500
        }

        fun reset() {
            startTime = 0
        }

        fun pulseValue(): Float {
            val delta = SystemClock.uptimeMillis() - startTime
            val progress = (delta / 1500f).coerceIn(0f, 1f)
            val value = DecelerateInterpolator().getInterpolation(progress)
            return when {
                value < 0 -> 1f
                value > 1 -> 0f
                else -> 1f - value
            }
        }

        fun scheduleAfter(delay: Long) {
            startTime = SystemClock.uptimeMillis() + delay
        }
    }

    /**
     * When a settle and a drag are both active, the drag's offset is written last and wins. A
     * settle started here takes effect from the next call.
     */
    fun update() {
        if (settleAnimator.isRunning()) {
            params.scrollOffset = settleAnimator.currentValue()
        }
        when {
            dragTracker.shouldSettle() -> startSettle()
            dragTracker.isActive() -> params.scrollOffset = dragTracker.stepOffset()
        }
    }
}
