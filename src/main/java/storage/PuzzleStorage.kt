package storage

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.data.SudokuProvider
import sudoku.model.Sudoku
import sudoku2.Difficulty

/**
 * The pool of ready puzzles, table sudoku of DatabaseHelper.
 */
val SUDOKU_POOL_URI: Uri = SudokuProvider.contentUri("sudoku")

/**
 * The table keeps difficulty as 0 (VERY_EASY) to 4 (VERY_HARD), the order of its seed arrays.
 */
fun poolDifficulty(difficulty: Difficulty): String = (difficulty.ordinal - Difficulty.VERY_EASY.ordinal).toString()

fun storeSudoku(sudoku: Sudoku, difficulty: Difficulty, context: Context) {
    val values = ContentValues()
    values.put("sudoku_string", sudoku.toString())
    // Stored as an integer, while queries pass the same number as a string; HARD is ordinal 4
    // minus 1, so 3.
    values.put("difficulty", poolDifficulty(difficulty).toInt())
    context.contentResolver.insert(SUDOKU_POOL_URI, values)
}

/**
 * A null cursor counts as 0.
 */
fun storedSudokuCount(difficulty: Difficulty, context: Context): Int =
    context.contentResolver.query(SUDOKU_POOL_URI, arrayOf("sudoku_string"), "difficulty = ?",
        arrayOf(poolDifficulty(difficulty)), null)?.use { it.count } ?: 0
