package ee.britebex.android.view.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import ee.britebex.android.view.ThemeHolder
import app.ads2.StyleAttrs
import ui.mutateDrawable

class ThemeParams(context: Context): ThemeHolder(context) {

    companion object {
        private val TAG = ThemeParams::class.java.simpleName
    }


    /**
     * Recycles the typed array in finally even when reading an attribute fails.
     */
    fun applyAttributes(attrs: AttributeSet) {
        val ta = context.theme.obtainStyledAttributes(attrs, StyleAttrs.themeableStyleable, 0, 0)
        try {
            // The drawable is passed through mutateDrawable before being kept, so tinting it here
            // does not reach other holders of the resource.
            drawable = ta.getDrawable(StyleAttrs.drawableAttr)?.let { mutateDrawable(it) }
            usesActiveColor = ta.getBoolean(StyleAttrs.usesActiveColorAttr, false)
        } finally {
            ta.recycle()
        }
    }

    /**
     * Selected color when usesActiveColor is set, otherwise the background color.
     */
    val tintColor get() = if (usesActiveColor) theme.selectedColor else theme.backgroundColor

    var drawable: Drawable? = null
    var usesActiveColor = false
}
