package ads

import android.content.Context

/**
 * A text ad of the main menu, shown at most count times. Its show count and dismissal are kept in
 * the prefsName preferences under its id, so fresh objects for the same id share them.
 */
class TextAd(
    val id: String,
    val text: String,
    val onAdClicked: () -> Unit,
    private val isHidden: (() -> Boolean)?,
    private val count: Int,
    context: Context,
    prefsName: String,
) {
    /**
     * Preferences are read on every access, so every TextAd with the same id and prefsName sees
     * the same count and dismissal.
     */
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    val showCount: Int get() = prefs.getInt("${id}_show_count", 0)

    val wasShown: Boolean get() = showCount > 0

    var isDismissed: Boolean
        get() = prefs.getBoolean("${id}_dismissed", false)
        set(value) = prefs.edit().putBoolean("${id}_dismissed", value).apply()

    /**
     * A null isHidden counts as not hidden. Reaching count shows or dismissing ends availability.
     */
    val isAvailable: Boolean get() = !isDismissed && showCount < count && isHidden?.invoke() != true

    fun recordShown() {
        // Adds one to the stored count. apply() updates the in-memory preferences at once, so
        // showCount reads the new value straight away.
        prefs.edit().putInt("${id}_show_count", showCount + 1).apply()
    }
}
