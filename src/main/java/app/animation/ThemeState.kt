/*
 * Mutable selector state shared by the renderer and gesture listener: selection, scroll, flags,
 * theme and page themes.
 */
package app.animation

import android.content.Context
import app.theme.Theme
import app.theme.Themeable

class ThemeState(val context: Context) : Themeable {
    var selectedPage = 0

    var scrollOffset = 0f

    var autoCollapse = true

    var interactive = false

    override var theme: Theme = Theme()

    var pages = listOf<Theme>()
}
