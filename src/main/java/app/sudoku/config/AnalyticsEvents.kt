/*
 * Sends analytics events, each under a fixed event name with a Bundle of parameters built from the
 * caller's values. Sudoku and Difficulty are logged as their toString() text through string
 * templates, and Location through its analyticsName. Elapsed times are logged as Long under the
 * shared "duration" key. No state is kept, so each call logs on its own.
 */
package app.sudoku.config

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import sudoku.model.Sudoku
import sudoku2.Difficulty

fun FirebaseAnalytics.logCustomSudokuEditStarted(isNew: Boolean) {
    logEvent(
        "custom_sudoku_edit_started",
        Bundle().apply {
            putBoolean("is_new", isNew)
        }
    )
}

/**
 * reason is caller-supplied free text and is logged verbatim, so the set of reasons seen in
 * analytics is whatever callers pass.
 */
fun FirebaseAnalytics.logCustomSudokuVerificationFailed(
    sudoku: Sudoku,
    elapsedMillis: Long,
    reason: String,
) {
    logEvent(
        "custom_sudoku_verification_failed",
        Bundle().apply {
            putString("sudoku", "$sudoku")
            putLong("duration", elapsedMillis)
            putString("reason", reason)
        }
    )
}

/**
 * count is logged as given next to the puzzle text and elapsed time, and nothing here interprets
 * it.
 */
fun FirebaseAnalytics.logCustomSudokuVerified(
    sudoku: Sudoku,
    elapsedMillis: Long,
    count: Long,
) {
    logEvent(
        "custom_sudoku_verified",
        Bundle().apply {
            putString("sudoku", "$sudoku")
            putLong("duration", elapsedMillis)
            putLong("count", count)
        }
    )
}

/**
 * Unlike the elapsedMillis parameters, duration names no unit, yet it goes under the same
 * "duration" key.
 */
fun FirebaseAnalytics.logGameEnded(difficulty: Difficulty, duration: Long) {
    logEvent(
        "game_ended",
        Bundle().apply {
            putString("difficulty", "$difficulty")
            putLong("duration", duration)
        }
    )
}

/**
 * location is logged through analyticsName rather than toString(), unlike difficulty.
 */
fun FirebaseAnalytics.logNewGameStarted(difficulty: Difficulty, location: Location, oldSudokuLost: Boolean) {
    logEvent(
        "new_game_started",
        Bundle().apply {
            putString("difficulty", "$difficulty")
            putBoolean("old_sudoku_lost", oldSudokuLost)
            putString("location", location.analyticsName)
        }
    )
}

fun FirebaseAnalytics.logGamePaused(difficulty: Difficulty) {
    logEvent(
        "game_paused",
        Bundle().apply {
            putString("difficulty", "$difficulty")
        }
    )
}

fun FirebaseAnalytics.logGameResumed(difficulty: Difficulty) {
    logEvent(
        "game_resumed",
        Bundle().apply {
            putString("difficulty", "$difficulty")
        }
    )
}

fun FirebaseAnalytics.logSudokuGenerated(difficulty: Difficulty, elapsedMillis: Long) {
    logEvent(
        "sudoku_generated",
        Bundle().apply {
            putString("difficulty", "$difficulty")
            putLong("duration", elapsedMillis)
        }
    )
}

fun FirebaseAnalytics.logSudokuNotReady(difficulty: Difficulty) {
    logEvent(
        "sudoku_not_ready",
        Bundle().apply {
            putString("difficulty", "$difficulty")
        }
    )
}
