package ee.britebex.android.view.button

import app.theme.Theme

/** The theme and label colour a button draws with. */
class ButtonState(var theme: Theme) {
    /**
     * Maps a theme to the label colour; null until one is given.
     */
    var labelProvider: ((Theme) -> Int)? = null
}
