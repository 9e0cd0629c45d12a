/*
 * Holds a stored puzzle with an optional game in progress and a record; boards are parsed anew
 * from their strings on each read.
 */
package app.sudoku

import sudoku.model.Sudoku

data class CustomSudoku(
    val id: Long = 0,
    val sudokuString: String,
    val name: String,
    val timestampCreated: Long,
    val lastTouched: Long = timestampCreated,
    val unfinishedSudokuString: String? = null,
    val unfinishedDuration: Long? = null,
    val recordDuration: Long? = null,
    val recordCreated: Long? = null,
) {
    val board: Sudoku get() = Sudoku.parse(sudokuString)

    val unfinishedBoard: Sudoku?
        get() = if (hasUnfinished()) Sudoku.parse(unfinishedSudokuString) else null

    /**
     * Needs both the string and the duration; a saved string without a duration makes
     * getCurrentBoard return the original board.
     */
    fun hasUnfinished(): Boolean {
        return unfinishedSudokuString != null && unfinishedDuration != null
    }

    fun getCurrentBoard(): Sudoku {
        return unfinishedBoard ?: board
    }
}
