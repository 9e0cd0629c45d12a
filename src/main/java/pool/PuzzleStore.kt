package pool

import android.content.Context
import storage.SUDOKU_POOL_URI
import storage.poolDifficulty
import storage.storedSudokuCount
import sudoku.model.Sudoku
import sudoku2.Difficulty

/**
 * Hands out the pooled puzzles of storage/PuzzleStorage.kt; each puzzle is given once.
 */
object PuzzleStore {
    @JvmStatic
    fun getPuzzleCount(difficulty: Difficulty, context: Context): Int = storedSudokuCount(difficulty, context)

    /**
     * Takes the oldest stored puzzle of the difficulty out of the pool; null when none is left.
     */
    @JvmStatic
    fun getPuzzle(difficulty: Difficulty, context: Context): Sudoku? {
        val resolver = context.contentResolver
        // Ordering by rowid returns the oldest inserted row; use closes the cursor, and a null
        // cursor gives null.
        val sudokuString = resolver.query(SUDOKU_POOL_URI, arrayOf("sudoku_string"), "difficulty = ?",
            arrayOf(poolDifficulty(difficulty)), "rowid")?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: return null
        // The delete matches on the string alone, so every copy of this puzzle goes, whatever its
        // difficulty.
        resolver.delete(SUDOKU_POOL_URI, "sudoku_string = ?", arrayOf(sudokuString))
        return Sudoku.parse(sudokuString)
    }
}
