package app.ads

import android.content.Context

/**
 * Remembers when each ad type was last shown, so ads keep their breaks.
 */
object AdTracker {
    private const val PREFS_NAME = "ad_tracker"
    private const val KEY_SHOWN_BEFORE_GAME = "shown_before_game"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun recordAdShown(context: Context, adType: AdType) {
        prefs(context).edit().putLong(adType.name, System.currentTimeMillis()).apply()
    }

    /**
     * An ad may show once adBreakMillis have passed since the last ad of its own type, and
     * crossoverAdBreakMillis since the last ad of any other type.
     */
    fun canShow(context: Context, adType: AdType, config: AdBreakConfig): Boolean {
        val prefs = prefs(context)
        val now = System.currentTimeMillis()
        // Every type must have had its break. One type still within its break blocks the ad.
        return AdType.entries.all { type ->
            val adBreak = if (type == adType) config.adBreakMillis else config.crossoverAdBreakMillis
            // A type never shown reads 0, so its break has passed. With breaks of 60000 and 30000,
            // an ad of the same type shown 40000 ms ago blocks the ad, but one of another type
            // shown then does not.
            now - prefs.getLong(type.name, 0L) >= adBreak
        }
    }

    /** Whether an ad was shown right before the game that was last started. */
    fun setShownBeforeGame(context: Context, shown: Boolean) {
        prefs(context).edit().putBoolean(KEY_SHOWN_BEFORE_GAME, shown).apply()
    }
}
