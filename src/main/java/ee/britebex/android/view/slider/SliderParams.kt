/*
 * Slider state shared by view, bounds and gestures: the value, kept in 0..1 by Slider, and the
 * drag flag.
 */
package ee.britebex.android.view.slider

import android.content.Context
import ee.britebex.android.view.ThemeHolder

class SliderParams(context: Context) : ThemeHolder(context) {

    internal var value: Float = 0f

    internal var isDragging = false

}
