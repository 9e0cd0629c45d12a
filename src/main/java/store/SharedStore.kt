package store

import android.content.Context

/**
 * Keeps the id of the chosen theme in the app's preferences, so the app starts in it again.
 */
class SharedStore {
    /**
     * -1 comes back until a theme has been saved.
     */
    fun getThemeId(context: Context): Int = prefs(context).getInt(THEME_ID, -1)

    fun setThemeId(context: Context, id: Int) {
        // apply writes to disk in the background; reads right after already see the new id.
        prefs(context).edit().putInt(THEME_ID, id).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private companion object {
        const val FILE = "shared_store"
        const val THEME_ID = "theme_id"
    }
}
