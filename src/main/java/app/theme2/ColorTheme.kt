/*
 * Extends Theme with six extra colors (accent, surface, text, secondary, card, divider) and passes
 * the fifteen base values straight to the Theme constructor. copy, equalsColors and blendWith are
 * overridden so those six extras travel with the base values. fromBase turns a plain Theme into
 * this type, with the extras left at their defaults.
 */
package app.theme2

import android.graphics.Color
import app.theme.Theme
import app.util2.blend

class ColorTheme(
    id: Int = -1,
    isDark: Boolean = false,
    name: String = "Unknown",
    backgroundColor: Int = Color.WHITE,
    textColor: Int = Color.GRAY,
    buttonColor: Int = Color.BLACK,
    buttonTextColor: Int = Color.BLACK,
    borderColor: Int = Color.BLACK,
    highlightColor: Int = Color.GRAY,
    selectedColor: Int = Color.BLUE,
    hintColor: Int = Color.GRAY,
    wrongColor: Int = Color.RED,
    selectionColor: Int = Color.BLUE,
    disabledColor: Int = Color.GRAY,
    shadowColor: Int = Color.BLACK,

    val accent: Int = Color.BLACK,
    val surface: Int = Color.WHITE,
    val text: Int = Color.WHITE,
    val secondary: Int = Color.BLUE,
    val card: Int = Color.BLUE,
    private val divider: Int = Color.WHITE,
) : Theme(id,
    isDark,
    name,
    backgroundColor,
    textColor,
    buttonColor,
    buttonTextColor,
    borderColor,
    highlightColor,
    selectedColor,
    hintColor,
    wrongColor,
    selectionColor,
    disabledColor,
    shadowColor
) {
    /**
     * Rebuilds the instance from all twenty-one values in constructor order; divider is private
     * but readable here because the call is inside the same class.
     */
    override fun copy(): Theme {
        return ColorTheme(
            id,
            dark,
            name,
            backgroundColor,
            textColor,
            buttonColor,
            buttonTextColor,
            borderColor,
            highlightColor,
            selectedColor,
            hintColor,
            wrongColor,
            selectionColor,
            disabledColor,
            shadowColor,
            accent,
            surface,
            text,
            secondary,
            card,
            divider
        )
    }

    /**
     * Only another ColorTheme can match: a plain Theme fails the is check even when every base
     * color agrees, and the base comparison runs before the six extras are checked.
     */
    override fun equalsColors(other: Theme): Boolean {
        return other is ColorTheme && super.equalsColors(other) &&
                accent == other.accent &&
                surface == other.surface &&
                text == other.text &&
                secondary == other.secondary &&
                card == other.card &&
                divider == other.divider
    }

    /**
     * The base fields, including id, dark and name, come from the parent's blend; only the six
     * extra colors are blended here, each paired with the other theme's value through blend.
     */
    override fun blendWith(theme: Theme, factor: Float): Theme {
        val newTheme = super.blendWith(theme, factor)
        return if (theme is ColorTheme) {
            ColorTheme(
                newTheme.id,
                newTheme.dark,
                newTheme.name,
                newTheme.backgroundColor,
                newTheme.textColor,
                newTheme.buttonColor,
                newTheme.buttonTextColor,
                newTheme.borderColor,
                newTheme.highlightColor,
                newTheme.selectedColor,
                newTheme.hintColor,
                newTheme.wrongColor,
                newTheme.selectionColor,
                newTheme.disabledColor,
                newTheme.shadowColor,
                blend(accent, theme.accent, factor),
                blend(surface, theme.surface, factor),
                blend(text, theme.text, factor),
                blend(secondary, theme.secondary, factor),
                blend(card, theme.card, factor),
                blend(divider, theme.divider, factor)
            )
        } else {
            // When the other theme is not a ColorTheme there is nothing to pair the extras with,
            // so the parent's result is returned unchanged.
            newTheme
        }
    }

    companion object {
        /**
         * Declared inside the companion, so callers need the companion in scope to use it. The six
         * extras take the constructor defaults: for example, accent is Color.BLACK, surface is
         * Color.WHITE, and secondary and card are Color.BLUE.
         */
        fun Theme.fromBase(): ColorTheme {
            return ColorTheme(
                id,
                dark,
                name,
                backgroundColor,
                textColor,
                buttonColor,
                buttonTextColor,
                borderColor,
                highlightColor,
                selectedColor,
                hintColor,
                wrongColor,
                selectionColor,
                disabledColor,
                shadowColor
            )
        }
    }
}
