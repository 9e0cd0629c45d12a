/*
 * Holds a theme's id, name, dark flag and twelve color values, and derives new themes from them:
 * copy duplicates every field, equalsColors compares only the colors, and blendWith mixes each
 * color toward another theme. Derived themes are always new instances, since all fields are
 * read-only.
 */
package app.theme

import android.graphics.Color
import app.util2.blend

/** Theme defines colors for a sudoku theme.
 */
open class Theme(
    val id: Int = -1,
    val dark: Boolean = false,
    val name: String = "Unknown",
    val backgroundColor: Int = Color.WHITE,
    val textColor: Int = Color.GRAY,
    val buttonColor: Int = Color.BLACK,
    val buttonTextColor: Int = Color.BLACK,
    val borderColor: Int = Color.BLACK,
    val highlightColor: Int = Color.GRAY,
    val selectedColor: Int = Color.BLUE,
    val hintColor: Int = Color.GRAY,
    val wrongColor: Int = Color.RED,
    val selectionColor: Int = Color.BLUE,
    val disabledColor: Int = Color.GRAY,
    val shadowColor: Int = Color.BLACK
) {

	/** Returns a new theme with the same values */
    open fun copy(): Theme {
        // Arguments are positional in constructor order, so a new field must be added here at the
        // matching place.
        return Theme(
            id, dark, name, backgroundColor, textColor, buttonColor, buttonTextColor, borderColor,
            highlightColor, selectedColor, hintColor, wrongColor, selectionColor, disabledColor, shadowColor
        )
    }

	/** Compares only the colors of two themes */
    open fun equalsColors(other: Theme): Boolean {
        // id, dark and name are not compared, so two themes with different names but the same
        // twelve colors count as equal here.
        if (backgroundColor != other.backgroundColor) return false
        if (textColor != other.textColor) return false
        if (buttonColor != other.buttonColor) return false
        if (buttonTextColor != other.buttonTextColor) return false
        if (borderColor != other.borderColor) return false
        if (highlightColor != other.highlightColor) return false
        if (selectedColor != other.selectedColor) return false
        if (hintColor != other.hintColor) return false
        if (wrongColor != other.wrongColor) return false
        if (selectionColor != other.selectionColor) return false
        if (disabledColor != other.disabledColor) return false
        if (shadowColor != other.shadowColor) return false

        return true
    }

	/** Blends two themes by some factor and returns a new theme object.
	 *
	 * @param factor a value between 0 and 1. Higher value means more bias towards [theme].
	 */
    open fun blendWith(theme: Theme, factor: Float): Theme {
        // The dark flag comes from the factor alone, not from either theme: 0 gives false, while
        // anything above 0.001, such as 0.5, gives true.
        val dark = factor > 0.001

        // Each color pair goes through blend with the same factor, this theme's color first and
        // the other theme's second.
        val backgroundColor = blend(backgroundColor, theme.backgroundColor, factor)
        val textColor = blend(textColor, theme.textColor, factor)
        val buttonColor = blend(buttonColor, theme.buttonColor, factor)
        val buttonTextColor = blend(buttonTextColor, theme.buttonTextColor, factor)
        val borderColor = blend(borderColor, theme.borderColor, factor)
        val highlightColor = blend(highlightColor, theme.highlightColor, factor)
        val selectedColor = blend(selectedColor, theme.selectedColor, factor)
        val hintColor = blend(hintColor, theme.hintColor, factor)
        val wrongColor = blend(wrongColor, theme.wrongColor, factor)
        val selectionColor = blend(selectionColor, theme.selectionColor, factor)
        val disabledColor = blend(disabledColor, theme.disabledColor, factor)
        val shadowColor = blend(shadowColor, theme.shadowColor, factor)

        // id and name are always taken from this theme, never from the theme blended in.
        return Theme(
            id, dark, name, backgroundColor, textColor, buttonColor, buttonTextColor, borderColor,
            highlightColor, selectedColor, hintColor, wrongColor, selectionColor, disabledColor, shadowColor
        )
    }
}
