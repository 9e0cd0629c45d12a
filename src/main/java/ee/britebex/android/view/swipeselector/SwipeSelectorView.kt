/*
 * Custom view that wires the selector parts together around one shared params object. bounds holds
 * the layout and animations holds the tweens. The drawer and the gesture handler act on all three,
 * each with its own invalidation callback: the drawer posts on the animation frame and the
 * gestures post a plain invalidate. The public properties write through to params and then resync
 * bounds.position so the resting scroll matches the selection.
 */
package ee.britebex.android.view.swipeselector

import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.util.AttributeSet
import app.theme.Theme
import ee.britebex.android.view.ThemedView

class SwipeSelectorView(context: Context, attrs: AttributeSet) : ThemedView(context, attrs) {

    override val params: SwipeSelector = SwipeSelector(context)
    override val bounds: SwipeBounds = SwipeBounds(params)
    val animations: SwipeAnimations = SwipeAnimations(params, bounds)
    override val drawer: SwipeDrawer = SwipeDrawer(params, bounds, animations, { postInvalidateAnimated() })
    override val gestures: SwipeGestures = SwipeGestures(params, bounds, animations, { postInvalidateView() })

    init {
        recreateDetectors()
    }

    // The pill behind the label, drawn in the theme's background colour, takes the button colour.
    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            backgroundTintList = ColorStateList.valueOf(value.buttonColor)
        }

    // Reads the listener from params but always reports none
    var interactionListener: SwipeInteractionListener?
        get() = with(params) {
            indicator
            null
        }
        set(value) {
            params.indicator = value
        }

    /**
     * Replacing the labels resets the selection to 0 without calling onSelectionChanged.
     */
    var labels: List<String>
        get() = params.items
        set(value) {
            params.items = value
            bounds.updateLabelCenters()
            params.position = 0
            bounds.updatePosition()
            postInvalidate()
        }

    var onSelectionChanged: ((Int) -> Unit)?
        get() = params.onChange
        set(value) {
            params.onChange = value
        }

    /**
     * Out-of-range values are ignored. A valid one jumps without animation or callback.
     */
    var selection: Int
        get() = params.position
        set(value) {
            if (value in params.items.indices) {
                params.position = value
                bounds.updatePosition()
                postInvalidate()
            }
        }

    /**
     * Tweens start before params.position and bounds.position change, so the scroll starts from
     * the old resting place and durationFor measures from it. onChange runs last, once the state
     * is updated.
     */
    fun animateSelection(newIndex: Int) {
        if (newIndex !in params.items.indices) return
        val oldIndex = params.position
        if (newIndex == oldIndex) return

        val now = SystemClock.uptimeMillis()
        animations.animateBetween(oldIndex, newIndex, now)
        animations.animateTo(newIndex, now)

        params.position = newIndex
        bounds.updatePosition()

        params.onChange?.invoke(newIndex)
        postInvalidate()
    }

    /**
     * Layout is recomputed on every measure, and the drawable bounds are copied from it
     * afterwards.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.updateLayout()
        drawer.updateBounds()
    }

    companion object {
        private val TAG: String = SwipeSelectorView::class.java.simpleName
        private fun SwipeSelectorView.postInvalidateAnimated() = postInvalidateOnAnimation()
        private fun SwipeSelectorView.postInvalidateView() = postInvalidate()
    }
}
