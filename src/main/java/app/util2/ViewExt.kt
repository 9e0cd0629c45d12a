package app.util2

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import java.util.Locale

/**
 * Measures all list items and returns their total height plus the dividers between them.
 */
fun ListView.computeListHeight(): Int {
    // Every item view is inflated fresh without recycling, so the cost grows with adapter.count; a
    // null adapter throws.
    val adapter = adapter
    var totalHeight = 0
    for (i in 0 until adapter.count) {
        val listItem = adapter.getView(i, null, this)
        // With an unspecified measure spec, items that rely on parent width such as wrapped text
        // may report a short height.
        listItem.measure(0, 0)
        totalHeight += listItem.measuredHeight
    }
    // Dividers sit only between items, so n items add n-1 dividers; coercion keeps an empty list
    // at 0.
    return totalHeight + dividerHeight * (adapter.count - 1).coerceAtLeast(0)
}

/**
 * Smoothly fades in the view over [duration] ms and calls [onEnd] when done.
 */
fun View.fadeIn(duration: Long = 300, onEnd: (() -> Unit)? = null) {
    // The start state is reset first so the fade always runs the full 0 to 1 range even if the
    // view was half-visible.
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .alpha(1f)
        .setDuration(duration)
        .withEndAction { onEnd?.invoke() }
        .start()
}

/**
 * Smoothly fades out the view over [duration] ms, sets visibility to INVISIBLE, and calls [onEnd].
 */
fun View.fadeOut(duration: Long = 300, onEnd: (() -> Unit)? = null) {
    alpha = 1f
    // The view must be visible for the fade to be seen; INVISIBLE is only set once the animation
    // ends.
    visibility = View.VISIBLE
    animate()
        .alpha(0f)
        .setDuration(duration)
        .withEndAction {
            // Alpha is set again in case the animation was cut short before reaching 0.
            alpha = 0f
            visibility = View.INVISIBLE
            onEnd?.invoke()
        }
        .start()
}

fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token is null when the view is detached, in which case no keyboard is hidden.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.setRoundedCorners(radius: Float) {
    // The radius is given in dp and is converted once here, so later density changes are not
    // picked up.
    val cornerRadius = radius * context.resources.displayMetrics.density
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
    }
    clipToOutline = true
    // The outline is drawn from the current size, so it is invalidated on every layout change to
    // follow resizes. The listener is shared, so a view that is given corners again keeps one.
    addOnLayoutChangeListener(outlineInvalidator)
}

private val outlineInvalidator = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
    v.invalidateOutline()
}

/**
 * Posts [block] to this view's message queue and calls it with this view.
 */
fun View.postWithView(block: (View) -> Unit) {
    post { block.invoke(this) }
}

/**
 * Sets this view's aspect ratio using [ConstraintLayout.LayoutParams].
 * This overrides any existing layout_height attribute and sets both width and height to 0dp.
 * The view must be inside a [ConstraintLayout].
 *
 * @throws ClassCastException If this view's layout params are not [ConstraintLayout.LayoutParams].
 */
fun View.setAspectRatio(ratio: Float) {
    val params =
        layoutParams as ConstraintLayout.LayoutParams

    // Set the aspect ratio
    params.dimensionRatio = String.format(Locale.US, "%.6f", ratio)
    // Set both width and height to 0dp
    params.width = 0
    // 0 means MATCH_CONSTRAINT in ConstraintLayout, which the ratio needs on at least one side to
    // take effect.
    params.height = 0
    layoutParams = params
    requestLayout()
}

/**
 * Sets the height of this view's layout parameters to the computed list height
 * and requests a layout pass to apply the change.
 */
fun ListView.fitListHeight() {
    val layoutParams = layoutParams
    // Only correct when all items are measured; the ListView then no longer scrolls on its own.
    layoutParams.height = computeListHeight()
    this.layoutParams = layoutParams
    requestLayout()
}
fun View.applyInsetsPadding(insets: Insets) {
    setPadding(insets.left, insets.top, insets.right, insets.bottom)
}

/**
 * Sets the height of this view's layout parameters.
 */
fun View.setHeight(height: Int) {
    // Throws if the view has no layout params yet, so it must be attached or have params set
    // first.
    layoutParams = layoutParams.apply {
        this.height = height
    }
}

/**
 * Hides this view if the specified height is zero or negative.
 * Otherwise, sets the view's height and makes it visible.
 */
fun View.setHeightOrHide(height: Int) {
    // GONE is used so the view frees its space; the old height is kept and not changed.
    if (height <= 0) {
        visibility = View.GONE
        return
    }
    setHeight(height)
    visibility = View.VISIBLE
}

/**
 * Sets the width of this view's layout parameters.
 */
fun View.setWidth(width: Int) {
    layoutParams = layoutParams.apply {
        this.width = width
    }
}

/**
 * Hides this view if the specified width is zero or negative.
 * Otherwise, sets the view's width and makes it visible.
 */
fun View.setWidthOrHide(width: Int) {
    if (width <= 0) {
        visibility = View.GONE
        return
    }
    setWidth(width)
    visibility = View.VISIBLE
}
