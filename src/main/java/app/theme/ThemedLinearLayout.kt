/*
 * A LinearLayout that is itself Themeable and passes each theme it is given to every attached
 * child; attaching sets the child to the current theme first, so children match even before the
 * next change.
 */
package app.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class ThemedLinearLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), Themeable {

	override var theme = Theme()
		set(value) {
			field = value

			themeables.forEach(){
				it.theme = value
			}
		}

	private val themeables = mutableListOf<Themeable>()

	open fun addThemeables(vararg themeables: Themeable) {
		themeables.forEach(){
			attachThemeable(it)
		}
	}

	private fun attachThemeable(themeable: Themeable) {
		themeable.theme = theme
		themeables.add(themeable)
	}
}
