package density

import android.content.Context
import android.util.TypedValue

/** This many dp in pixels for the context's display. */
fun Float.dp(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

/** Same as [dp]: this many dp in pixels. */
fun Float.toPixels(context: Context): Float = dp(context)
