/*
 * Reads app settings from Firebase Remote Config through typed extension functions and supplies
 * in-code defaults for the same keys. Each getter reads one key, or a fixed group of keys, with
 * getLong, getDouble or getBoolean, then adapts the value: Long to Int, Double to Float, clamping
 * the ad volume, mapping non-positive hint counts to null, or building PriorityMap and
 * AdBreakConfig objects. Only the immutable defaults map is held here, and every getter reads the
 * currently active values at call time.
 */
package app.sudoku.config

import android.content.Context
import app.ads.AdBreakConfig
import app.ads.AdType.HIGH_LONG_INTERSTITIAL
import app.ads.AdType.HIGH_SHORT_INTERSTITIAL
import app.ads.AdType.LONG_INTERSTITIAL
import app.ads.AdType.MEDIUM_LONG_INTERSTITIAL
import app.ads.AdType.MEDIUM_SHORT_INTERSTITIAL
import app.ads.AdType.NATIVE_INTERSTITIAL
import app.ads.AdType.SHORT_INTERSTITIAL
import app.ads3.PriorityMap
import app.util2.getFirstInstallTime
import app.util2.minutesToMillis
import app.util2.secondsToMillis
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Every key read by a getter below has an entry here, and each spelling must stay identical to its
 * getter's string for the default to apply. In the pre-game, pre-custom-game and post-game groups,
 * only LONG_INTERSTITIAL defaults to 1 and all other types default to 0.
 */
private val defaultValues: Map<String, Any> = mapOf(
    "max_initial_delay" to 2500L,
    "ad_break_millis" to minutesToMillis(3L),
    "crossover_ad_break_millis" to secondsToMillis(90L),
    "text_ad_amoled_themes_count" to 5,
    "text_ad_minesweeper_count" to 3,
    "text_ad_solitaire_count" to 500,
    "text_ad_remove_ads_count" to 2,
    "text_ad_custom_sudokus_count" to 11,
    "is_using_app_open_ads" to false,
    "min_wins_before_review_prompt" to 2,
    "ad_volume" to 0.15f,
    "are_ads_muted" to false,
    "rewarded_ad_hint_count" to 0,
    "are_locked_cells_circled_by_default" to true,
    "hint_ads_configuration" to HintAdsMode.NO_ADS.value,
    "are_hints_allowed_without_ads" to true,
    "show_pre_game_ad_every_time" to false,
    "pre_game_native_interstitial_priority" to 0,
    "pre_game_high_short_interstitial_priority" to 0,
    "pre_game_medium_short_interstitial_priority" to 0,
    "pre_game_short_interstitial_priority" to 0,
    "pre_game_high_long_interstitial_priority" to 0,
    "pre_game_medium_long_interstitial_priority" to 0,
    "pre_game_long_interstitial_priority" to 1,
    "pre_custom_game_native_interstitial_priority" to 0,
    "pre_custom_game_high_short_interstitial_priority" to 0,
    "pre_custom_game_medium_short_interstitial_priority" to 0,
    "pre_custom_game_short_interstitial_priority" to 0,
    "pre_custom_game_high_long_interstitial_priority" to 0,
    "pre_custom_game_medium_long_interstitial_priority" to 0,
    "pre_custom_game_long_interstitial_priority" to 1,
    "post_game_high_short_interstitial_priority" to 0,
    "post_game_medium_short_interstitial_priority" to 0,
    "post_game_short_interstitial_priority" to 0,
    "post_game_high_long_interstitial_priority" to 0,
    "post_game_medium_long_interstitial_priority" to 0,
    "post_game_long_interstitial_priority" to 1,
)

/**
 * Passes the regular and crossover break durations in that order, both read at call time, so an
 * earlier AdBreakConfig keeps old values.
 */
fun FirebaseRemoteConfig.getAdBreakConfig() = AdBreakConfig(
    getAdBreakMillis(),
    getCrossoverAdBreakMillis(),
)

private fun FirebaseRemoteConfig.getAdBreakMillis(): Long = getLong("ad_break_millis")

/**
 * The value is clamped into 0..1: 1.5 becomes 1.0, -0.2 becomes 0.0, and the default 0.15 passes
 * through unchanged.
 */
fun FirebaseRemoteConfig.getAdVolume(): Float = getConfigFloat("ad_volume").coerceIn(0f, 1f)

fun FirebaseRemoteConfig.areAdsMuted(): Boolean = getBoolean("are_ads_muted")

fun FirebaseRemoteConfig.areHintsAllowedWithoutAds(): Boolean = getBoolean("are_hints_allowed_without_ads")

/**
 * The install-time check runs first, so the remote flag is read only for newer installs, and its
 * default is true.
 */
fun FirebaseRemoteConfig.shouldCircleLockedCells(context: Context): Boolean {
    // Installs older than this timestamp always keep locked cells circled.
    if (context.getFirstInstallTime() < 1701955501273L) {
        return true
    }

    return getBoolean("are_locked_cells_circled_by_default")
}

private fun FirebaseRemoteConfig.getCrossoverAdBreakMillis(): Long = getLong("crossover_ad_break_millis")

/**
 * Returns the same read-only map instance rather than a copy.
 */
fun getDefaultValues(): Map<String, Any> = defaultValues

private fun FirebaseRemoteConfig.getConfigFloat(key: String): Float = getDouble(key).toFloat()

/**
 * Unknown numbers are left to HintAdsMode.fromValue to handle.
 */
fun FirebaseRemoteConfig.getHintAdsMode(): HintAdsMode = HintAdsMode.fromValue(getConfigInt("hint_ads_configuration"))

/**
 * Long.toInt keeps only the low 32 bits, so an out-of-range remote value wraps instead of failing,
 * for example 4294967297 becomes 1.
 */
private fun FirebaseRemoteConfig.getConfigInt(key: String): Int = getLong(key).toInt()

fun FirebaseRemoteConfig.getMaxInitialDelay(): Long = getLong("max_initial_delay")

fun FirebaseRemoteConfig.getMinWinsBeforeReviewPrompt(): Int = getConfigInt("min_wins_before_review_prompt")

/**
 * Unlike both pre-game maps, this one has no NATIVE_INTERSTITIAL entry and covers six ad types.
 */
fun FirebaseRemoteConfig.getPostGamePriorities(): PriorityMap {
    return PriorityMap(
        mapOf(
            HIGH_SHORT_INTERSTITIAL to getConfigInt("post_game_high_short_interstitial_priority"),
            MEDIUM_SHORT_INTERSTITIAL to getConfigInt("post_game_medium_short_interstitial_priority"),
            SHORT_INTERSTITIAL to getConfigInt("post_game_short_interstitial_priority"),
            HIGH_LONG_INTERSTITIAL to getConfigInt("post_game_high_long_interstitial_priority"),
            MEDIUM_LONG_INTERSTITIAL to getConfigInt("post_game_medium_long_interstitial_priority"),
            LONG_INTERSTITIAL to getConfigInt("post_game_long_interstitial_priority"),
        )
    )
}

/**
 * Covers the same seven ad types as getPreGamePriorities but reads the pre_custom_game_* keys.
 */
fun FirebaseRemoteConfig.getPreCustomGamePriorities(): PriorityMap {
    return PriorityMap(
        mapOf(
            NATIVE_INTERSTITIAL to getConfigInt("pre_custom_game_native_interstitial_priority"),
            HIGH_SHORT_INTERSTITIAL to getConfigInt("pre_custom_game_high_short_interstitial_priority"),
            MEDIUM_SHORT_INTERSTITIAL to getConfigInt("pre_custom_game_medium_short_interstitial_priority"),
            SHORT_INTERSTITIAL to getConfigInt("pre_custom_game_short_interstitial_priority"),
            HIGH_LONG_INTERSTITIAL to getConfigInt("pre_custom_game_high_long_interstitial_priority"),
            MEDIUM_LONG_INTERSTITIAL to getConfigInt("pre_custom_game_medium_long_interstitial_priority"),
            LONG_INTERSTITIAL to getConfigInt("pre_custom_game_long_interstitial_priority"),
        )
    )
}

fun FirebaseRemoteConfig.getPreGamePriorities(): PriorityMap {
    return PriorityMap(
        mapOf(
            NATIVE_INTERSTITIAL to getConfigInt("pre_game_native_interstitial_priority"),
            HIGH_SHORT_INTERSTITIAL to getConfigInt("pre_game_high_short_interstitial_priority"),
            MEDIUM_SHORT_INTERSTITIAL to getConfigInt("pre_game_medium_short_interstitial_priority"),
            SHORT_INTERSTITIAL to getConfigInt("pre_game_short_interstitial_priority"),
            HIGH_LONG_INTERSTITIAL to getConfigInt("pre_game_high_long_interstitial_priority"),
            MEDIUM_LONG_INTERSTITIAL to getConfigInt("pre_game_medium_long_interstitial_priority"),
            LONG_INTERSTITIAL to getConfigInt("pre_game_long_interstitial_priority"),
        )
    )
}

/**
 * Zero or negative means none: the default 0 yields null, and a remote 3 yields 3.
 */
fun FirebaseRemoteConfig.getRewardedAdHintCount(): Int? {
    with(getConfigInt("rewarded_ad_hint_count")) {
        return if (this <= 0) null else this
    }
}

fun FirebaseRemoteConfig.isPreGameAdShownEveryTime(): Boolean = getBoolean("show_pre_game_ad_every_time")

/**
 * These five text-ad counts are plain Int reads with no clamping, so a negative remote value is
 * returned as is.
 */
fun FirebaseRemoteConfig.getTextAdAmoledThemesCount(): Int = getConfigInt("text_ad_amoled_themes_count")

fun FirebaseRemoteConfig.getTextAdCustomSudokusCount(): Int = getConfigInt("text_ad_custom_sudokus_count")

fun FirebaseRemoteConfig.getTextAdMinesweeperCount(): Int = getConfigInt("text_ad_minesweeper_count")

fun FirebaseRemoteConfig.getTextAdRemoveAdsCount(): Int = getConfigInt("text_ad_remove_ads_count")

fun FirebaseRemoteConfig.getTextAdSolitaireCount(): Int = getConfigInt("text_ad_solitaire_count")

/**
 * Defaults to false, so this stays off unless the remote value is true.
 */
fun FirebaseRemoteConfig.isUsingAppOpenAds(): Boolean = getBoolean("is_using_app_open_ads")
