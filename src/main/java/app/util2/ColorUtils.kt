package app.util2

import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/** Blends [from] towards [to]: factor 0 gives [from], 1 gives [to]. */
fun blend(from: Int, to: Int, factor: Float): Int = ColorUtils.blendARGB(from, to, factor)

/** This colour with its alpha set to [alpha] (0..1). */
fun Int.withAlpha(alpha: Float): Int =
    ColorUtils.setAlphaComponent(this, (alpha.coerceIn(0f, 1f) * 255).roundToInt())

/** This colour fully opaque. */
fun Int.opaque(): Int = withAlpha(1f)
