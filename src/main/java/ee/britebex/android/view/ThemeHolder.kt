/*
 * Holds a context and a mutable theme, starting from a default Theme, and loads drawables through
 * AppCompat.
 */
package ee.britebex.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import app.theme.Theme
import app.theme.Themeable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

abstract class ThemeHolder(
    val context: Context
) : Themeable {
    override var theme = Theme()

    fun getWrappedDrawable(@DrawableRes resId: Int): Drawable {
        val drawable = getDrawable(resId)
        return DrawableCompat.wrap(drawable)
    }

    fun getDrawable(@DrawableRes resId: Int): Drawable {
        // The !! throws if the resource cannot be loaded, so callers always get a drawable.
        return AppCompatResources.getDrawable(context, resId)!!
    }
}
