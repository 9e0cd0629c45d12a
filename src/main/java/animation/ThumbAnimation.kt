package animation

import app.theme.Theme
import app.util2.withAlpha

/** Fades the thumb's colour in, from transparent to the target colour. */
class ThumbAnimation(theme: Theme) : ColorAnimation(theme = theme) {

    fun setTargetColor(color: (Theme) -> Int) {
        // The same colour at zero alpha, so only the opacity changes.
        setStartColor { color(it).withAlpha(0f) }
        setEndColor(color)
    }
}
