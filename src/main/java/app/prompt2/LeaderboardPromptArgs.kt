/*
 * Bundles the leaderboard query, the record id to highlight, and a close callback.
 */
package app.prompt2

import sudoku.time.SudokuTimeArgs

data class LeaderboardPromptArgs(
    val sudokuTimeArgs: SudokuTimeArgs,
    val activeId: Int,
    val onClosed: () -> Unit
)
