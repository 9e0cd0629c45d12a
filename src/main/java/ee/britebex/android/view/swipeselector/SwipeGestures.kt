/*
 * Turns touch input into selector changes. onDown marks a pressed arrow, or freezes the position
 * tween into bounds.position so a drag continues from what is on screen. onScroll drags that
 * position, while onFling and onSingleTapUp step one item through trySwipe. onTouchUp commits the
 * nearest index and animates back to its resting place. The handled flag, cleared on each down,
 * stops onTouchUp from choosing an index again after a fling or tap already moved the selection.
 */
package ee.britebex.android.view.swipeselector

import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import drawing.toPoint
import ee.britebex.android.view.GestureHandler
import app.util2.dpToPxInContext

class SwipeGestures(
    private val params: SwipeSelector,
    private val bounds: SwipeBounds,
    private val animations: SwipeAnimations,
    private val invalidate: () -> Unit
) : GestureHandler() {

    /**
     * Set by a successful trySwipe and read by onTouchUp within the same touch sequence.
     */
    private var handled = false

    /**
     * Starts the release fade for each arrow still marked pressed, then calls params.reset. It is
     * also reached from onScroll, so a drag that began on an arrow releases its highlight.
     */
    private fun startAnimations(now: Long) {
        if (params.leftPressed) animations.startLeftFade(now)
        if (params.rightPressed) animations.startRightFade(now)
        params.reset()
    }

    private fun dpToPx(value: Float) = params.context.dpToPxInContext(value)
    private fun swipeThresholdPx() = dpToPx(2f)
    private fun flingThresholdPx() = dpToPx(250f)

    /**
     * onChange fires before the single-item check, so a one-item list still reports the change but
     * starts no arrow animation.
     */
    private fun selectIndex(index: Int, now: Long) {
        val oldIndex = params.position
        params.position = index
        params.onChange?.invoke(index)
        if (params.items.size <= 1) return
        animations.animateBetween(oldIndex, index, now)
    }

    /**
     * If the selector does not perform the step, this returns false and changes nothing. Otherwise
     * it marks the gesture handled, animates the arrows and notifies.
     */
    private fun trySwipe(direction: Direction, now: Long): Boolean {
        val oldIndex = params.position
        val performed = when (direction) {
            Direction.LEFT -> params.decrement()
            Direction.RIGHT -> params.moveForward()
        }
        if (!performed) return false
        val newIndex = params.position
        handled = true
        animations.animateBetween(oldIndex, newIndex, now)
        params.onChange?.invoke(newIndex)
        invalidate.invoke()
        return true
    }

    override fun onTouchCancel(event: MotionEvent): Boolean {
        val now = SystemClock.uptimeMillis()

        // The tween is created before updatePosition. animateTo then reads the dragged
        // bounds.position as its start and distance, and only afterwards is the resting value
        // reset to the selected index.
        animations.animateTo(params.position, now)
        bounds.updatePosition()
        invalidate.invoke()
        return true
    }

    override fun onTouchUp(event: MotionEvent): Boolean {
        val now = SystemClock.uptimeMillis()

        startAnimations(now)
        if (!handled) {
            val oldIndex = params.position
            val selectedIndex = bounds.selectedIndex()
            if (selectedIndex != oldIndex) {
                selectIndex(selectedIndex, now)
            }
        }

        // Same order as in onTouchCancel: animate from the dragged position first, then store the
        // resting position.
        animations.animateTo(params.position, now)
        bounds.updatePosition()

        invalidate.invoke()

        return true
    }

    override fun onDown(event: MotionEvent): Boolean {
        val now = SystemClock.uptimeMillis()
        handled = false

        val point = event.toPoint
        val inLeftTouch = bounds.isInLeftTouch(point)
        val inRightTouch = bounds.isInRightTouch(point)

        // A press on an arrow whose end is already reached returns without invalidating. A press
        // outside both arrows stops the scroll animation where it is currently shown.
        when {
            inLeftTouch && !params.isAtMin -> {
                params.leftPressed = true
            }
            inRightTouch && !params.isAtMax -> {
                params.rightPressed = true
            }
            inLeftTouch || inRightTouch -> return true
            else -> {
                bounds.position = animations.positionAt(now)
                animations.cancelPosition()
            }
        }

        invalidate.invoke()

        return true
    }

    override fun onFling(
        event1: MotionEvent?,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val now = SystemClock.uptimeMillis()
        // The threshold is 250 dp converted to pixels. Positive velocity (finger moving right)
        // steps to the previous item.
        val shouldFling = Math.abs(velocityX) >= flingThresholdPx()
        if (!shouldFling) return false
        val direction = when {
            velocityX > 0f -> Direction.LEFT
            else -> Direction.RIGHT
        }
        return trySwipe(direction, now)
    }

    override fun onScroll(
        event1: MotionEvent?,
        event2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val now = SystemClock.uptimeMillis()
        // Any horizontal step over 2 dp releases pressed arrows.
        val isSwiping = Math.abs(distanceX) > swipeThresholdPx()
        if (isSwiping) {
            startAnimations(now)
        }

        // Scrolling past either end moves slower
        val factor = when {
            bounds.isInRange() -> 1f
            else -> 0.33f
        }
        // distanceX is the previous x minus the current x, so moving the finger left increases
        // position toward later items.
        bounds.position += distanceX * factor

        invalidate.invoke()
        return true
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        val now = SystemClock.uptimeMillis()
        val point: PointF = event.toPoint
        return when {
            bounds.isInLeftTouch(point) -> trySwipe(Direction.LEFT, now)
            bounds.isInRightTouch(point) -> trySwipe(Direction.RIGHT, now)
            else -> false
        }
    }

    private enum class Direction { LEFT, RIGHT }

    companion object {
        private val TAG: String = SwipeGestures::class.java.simpleName
    }
}
