/*
 * Copies the stored preferences into an insertion-ordered map, keeping every entry when keys is
 * null and otherwise only the listed keys.
 */
package app.prefs2

import android.content.SharedPreferences

class FilteredPreferences(
    private val prefs: SharedPreferences,
    private val keys: Set<String>?
) {
    fun snapshot(): Map<String, Any?> =
        LinkedHashMap<String, Any?>().apply {
            val all = prefs.all
            all.forEach { (key, value) ->
                if (keys == null || keys.contains(key)) {
                    // Any set value is turned into a list, and other values pass through
                    // unchanged.
                    put(key, when (value) {
                        is Set<*> -> value.toList()
                        else -> value
                    })
                }
            }
        }
}
