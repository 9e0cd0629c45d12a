/*
 * Holds the drawable and the color choice read from the ThemeableDrawable XML attributes, and
 * works out the tint from the current theme. TintDrawer reads drawable and tintColor on every
 * draw, so changes show on the next draw.
 */
package ee.britebex.android.view.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import ee.britebex.android.view.ThemeHolder
import ee.britebex.android.dustlandsudoku.R

class ThemeParams(context: Context): ThemeHolder(context) {

    companion object {
        private val TAG = ThemeParams::class.java.simpleName
    }


    fun applyAttributes(attrs: AttributeSet) {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ThemeableDrawable, 0, 0)
        try {
            // The drawable is mutated before being kept, so tinting it here does not reach other
            // holders of the resource.
            drawable = ta.getDrawable(R.styleable.ThemeableDrawable_drawable)?.mutate()
            // Defaults to false, which makes the tint the theme's background color.
            usesActiveColor = ta.getBoolean(R.styleable.ThemeableDrawable_usesActiveColor, false)
        } finally {
            ta.recycle()
        }
    }

    /**
     * Computed on each access, so a theme change alters the tint without touching this object.
     */
    val tintColor get() = if (usesActiveColor) theme.selectedColor else theme.backgroundColor

    var drawable: Drawable? = null
    var usesActiveColor = false
}
