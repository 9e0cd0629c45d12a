package app.theme

/** Something drawn in the colours of a [Theme]; setting the theme recolours it. */
interface Themeable {
    /**
     * Assigning a theme is what recolours it. Reading returns the one last set.
     */
    var theme: Theme
}
