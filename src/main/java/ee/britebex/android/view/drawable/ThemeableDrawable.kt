/*
 * Joins ThemeParams, DrawableBounds and TintDrawer into a ThemedView. The attributes are read once
 * at construction, and the drawer paints from the shared params and bounds.
 */
package ee.britebex.android.view.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import ee.britebex.android.view.ThemedView

/**
 * A view that draws a drawable tinted with a color of the current theme.
 */
class ThemeableDrawable(context: Context, attrs: AttributeSet): ThemedView(context, attrs) {

    override val params: ThemeParams = ThemeParams(context)

    override val bounds: DrawableBounds = DrawableBounds()
    override val drawer: TintDrawer = TintDrawer(params, bounds)

    var drawable: Drawable?
        get() = params.drawable
        set(value) {
            params.drawable = value
            // postInvalidate asks for a redraw so the new drawable is used, and it may be called
            // from threads other than the UI thread.
            postInvalidate()
        }

    var usesActiveColor: Boolean
        get() = params.usesActiveColor
        set(value) {
            params.usesActiveColor = value
            postInvalidate()
        }

    init {
        params.applyAttributes(attrs)
    }
}
