/*
 * Keeps small game counters and flags in the private game_data SharedPreferences file: public
 * Context extensions read values directly, and the private helpers do read-change-write updates
 * that return the new value. Writes use apply(), so they reach disk in the background while reads
 * in the same process see the new value at once.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences

fun Context.getHintCount() : Int {
    return getGamePrefs(this).getInt("hl", 5)
}

/**
 * Uses the same default of 5 as getHintCount, so a first use returns 4; nothing stops the count
 * going below zero.
 */
fun Context.useHint(): Int {
    return decrementPreference(this, "hl", default = 5)
}

fun Context.addHints(count: Int): Int {
    return incrementPreference(this, "hl", count, 5)
}

fun Context.setHintCount(count: Int) {
    putIntPreference(this, "hl", count)
}

fun Context.incrementGamesClickedOpen(): Int {
    return incrementPreference(this, "games_clicked_open_count")
}

fun Context.getGamesWonCount(): Int {
    return getGamePrefs(this).getInt("games_won_count", 0)
}

fun Context.incrementGamesWon(): Int {
    return incrementPreference(this, "games_won_count")
}

fun Context.areCustomSudokusExplored(): Boolean {
    return getGamePrefs(this).getBoolean("are_custom_sudokus_explored", false)
}

fun Context.markCustomSudokusExplored() {
    // Skips the write when the flag is already set.
    if(areCustomSudokusExplored()) return
    getGamePrefs(this).edit().apply {
        putBoolean("are_custom_sudokus_explored", true)
        apply()
    }
}

fun Context.setCustomSudokuCount(count: Long) {
    getGamePrefs(this).edit().apply {
        putLong("custom_sudoku_count", count)
        apply()
    }
}

fun Context.getCustomSudokuCount(): Long {
    return getGamePrefs(this).getLong("custom_sudoku_count", 0)
}

/**
 * Read, add one, store; from a missing key the stored result is 1.
 */
fun Context.incrementCustomSudokuCount() {
    setCustomSudokuCount(getCustomSudokuCount().inc())
}

/**
 * Returns the stored value plus incrementBy, starting from default when the key is absent; with
 * the defaults, a missing key yields 1.
 */
private fun incrementPreference(context: Context, prefKey: String,incrementBy: Int = 1, default: Int = 0): Int {
    val count = getGamePrefs(context).getInt(prefKey, default)
    val newCount = count + incrementBy
    putIntPreference(context, prefKey, newCount)
    return newCount
}

private fun decrementPreference(context: Context, prefKey: String, decrementBy: Int = 1, default: Int = 0): Int {
    val prefs = getGamePrefs(context)
    val count = prefs.getInt(prefKey, default)
    val newCount = count - decrementBy
    prefs.edit().apply {
        putInt(prefKey, newCount)
        apply()
    }
    return newCount
}

private fun putIntPreference(context: Context, key: String, value: Int) {
    getGamePrefs(context).edit().apply {
        putInt(key, value)
        apply()
    }
}

private fun getGamePrefs(context: Context): SharedPreferences {
    return context.getSharedPreferences("game_data", Context.MODE_PRIVATE)
}
