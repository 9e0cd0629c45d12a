package app.theme

/** A container holding a set of themeables. Theme updates come through from the container's "theme" to the themeables. */
abstract class ThemeableContainer(theme: Theme) : Themeable {

    /**
     * Backing field so the setter can forward each new theme to children.
     */
    private var _theme: Theme = theme
    private val themeables: MutableList<Themeable> = ArrayList()

    override var theme: Theme
        get() = _theme
        set(value) {
            // Stored first so themeables attached during propagation receive the current theme.
            _theme = value
            for (child in themeables) {
                child.theme = value
            }
        }

    /** Attaches a themeable */
    private fun attachThemeable(themeable: Themeable) {
        // A new child gets the current theme at once instead of waiting for the next change.
        themeable.theme = theme
        themeables.add(themeable)
    }

    /** Add all themeables from a collection */
    open fun addAllThemeables(themeables: Collection<Themeable>) {
        for (themeable in themeables) {
            attachThemeable(themeable)
        }
    }

    /** Add all themeables from variadic list */
    open fun addThemeables(vararg themeables: Themeable) {
        for (themeable in themeables) {
            attachThemeable(themeable)
        }
    }

    /** Remove all themeables */
    protected fun clearThemeables() {
        // Cleared children keep their last theme; later theme changes no longer reach them.
        themeables.clear()
    }
}
