/*
 * A text field that recolors itself from a theme: assigning one sets the text, hint, selection
 * highlight, underline and cursor colors and the parent view's background tint. The app typeface
 * is set at construction. The initial Theme() is stored without running the setter, so no
 * recoloring happens until a theme is assigned.
 */
package ee.britebex.android.view.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.theme.Theme
import app.theme.Themeable
import ui.appTypeface
import app.util2.blend

class EditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs), Themeable {

    override var theme: Theme = Theme()
        set(value) {
            field = value
            setTextColor(value.backgroundColor)
            // The hint color is blend of the background and shadow colors with a factor of 0.5f.
            setHintTextColor(blend(value.backgroundColor, value.shadowColor, .5f))
            highlightColor = value.selectedColor
            setUnderlineColor(value)
            setCursorColor(value)
            // The pill that the name sits on takes the button colour, as the text is the background's.
            (parent as? View)?.backgroundTintList = ColorStateList.valueOf(value.buttonColor)
        }

    init {
        // init typeface
        applyTypeface()
    }

    private fun applyTypeface() {
        typeface = appTypeface(context)
    }

    private fun setCursorColor(theme: Theme) {
        // The textCursorDrawable getter only exists from API 29, so older devices keep the default
        // cursor color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textCursorDrawable?.apply {
                setTint(theme.selectedColor)
            }
        }
    }

    private fun setUnderlineColor(theme: Theme) {
        // Focused fields take selectedColor; any other state matches the negated focused entry and
        // takes highlightColor.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_focused)
        )

        val colors = intArrayOf(
            theme.selectedColor,
            theme.highlightColor
        )

        // Tints the view's own background, which is where this widget draws its underline.
        backgroundTintList = ColorStateList(states, colors)
    }

}
