package app.util2

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import density.dp
import density.toPixels

/** Converts dp to px with a Context receiver. */
fun Context.dpToPxInContext(dp: Float): Float =
    dp.dp(this)

/**
 * Runs [block] after [delayMillis] on the main thread.
 * @param delayMillis Delay in milliseconds.
 * @param block Callback to run.
 */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so this throws on a thread without one and
    // runs on main only when called from main.
    Handler().postDelayed({ block.invoke() }, delayMillis)
}

/**
 * Converts density-independent pixels (dp) to actual pixels (px).
 * @param dp Amount in dp.
 * @param context Context for device metrics.
 * @return The value in px.
 */
fun dpToPx(dp: Float, context: Context): Float {
    // Does the same as dpToPxInContext, with the context passed as a parameter.
    return dp.dp(context)
}

/**
 * Converts the given value to pixels for this context.
 * @param dp Amount to convert.
 * @return The value in px.
 */
fun Context.toPixels(dp: Float): Float {
    // Delegates to the density package's Float.toPixels; member resolution keeps this from calling
    // itself.
    return dp.toPixels(this)
}

/** Converts scale-independent pixels (sp) to px, following the user's font scale. */
fun spToPx(sp: Float, context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
