/*
 * Holds a Sudoku in progress together with its start, pause and duration times and four boolean
 * flags, and converts it to and from a database row keyed by column names. toContentValues writes
 * each field under the column names that fromCursor reads back, so the two must stay in step. The
 * difficulty is not kept as a separate field; it is read from the wrapped Sudoku whenever it is
 * needed or stored.
 */
package sudoku

import android.content.ContentValues
import android.database.Cursor
import sudoku.model.Sudoku
import sudoku2.Difficulty
import java.security.InvalidParameterException

class UnfinishedSudoku(val sudoku: Sudoku) {
    private var timeStarted: Long = 0
    private var timePaused: Long = 0
    /**
     * -1 means no duration is set; the storage functions store 0 instead of it on insert and skip
     * the column on update.
     */
    var duration: Long = -1
    var digitHighlight: Boolean = false
    var automaticPencilRemoval: Boolean = false
    var remainingDigitCount: Boolean = false
    var validation: Boolean = false

    /**
     * Used when restoring from timestamps; duration is reset to -1 here, and fromCursor overwrites
     * it straight afterwards.
     */
    constructor(sudoku: Sudoku, timeStarted: Long, timePaused: Long) : this(sudoku) {
        this.timeStarted = timeStarted
        this.timePaused = timePaused
        this.duration = -1
    }

    constructor(sudoku: Sudoku, duration: Long) : this(sudoku) {
        this.duration = duration
    }

    val difficulty: Difficulty
        get() = sudoku.difficulty

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        // Difficulty is stored in its toString form, which is the same value the storage queries
        // pass as their selection argument.
        values.put("difficulty", difficulty.toString())
        values.put("sudoku_state", this.sudoku.toString())
        values.put("time_started", this.timeStarted)
        values.put("time_paused", this.timePaused)
        values.put("duration", this.duration)
        // fromCursor reads each of these flags back with getInt and treats any value above 0 as
        // true.
        values.put("digit_highlight", this.digitHighlight)
        values.put(
            "remaining_digit_count",
            this.remainingDigitCount
        )
        values.put(
            "automatic_pencil_removal",
            this.automaticPencilRemoval
        )
        values.put("validation", this.validation)
        return values
    }

    companion object {
        // Reads the current row and closes the cursor; returns null if the stored state cannot be parsed.
        fun fromCursor(cursor: Cursor): UnfinishedSudoku? {
            val sudokuStateIndex =
                cursor.getColumnIndex("sudoku_state")
            val timeStartedIndex = cursor.getColumnIndex("time_started")
            val timePausedIndex = cursor.getColumnIndex("time_paused")
            val durationIndex = cursor.getColumnIndex("duration")
            val digitHighlightIndex =
                cursor.getColumnIndex("digit_highlight")
            val automaticPencilRemovalIndex =
                cursor.getColumnIndex("automatic_pencil_removal")
            val remainingDigitCountIndex =
                cursor.getColumnIndex("remaining_digit_count")
            val validationIndex = cursor.getColumnIndex("validation")
            // Every column is read before the cursor is closed below, because a closed cursor can
            // no longer be read.
            val sudokuState = cursor.getString(sudokuStateIndex)
            val timeStarted = cursor.getLong(timeStartedIndex)
            val timePaused = cursor.getLong(timePausedIndex)
            val duration = cursor.getLong(durationIndex)
            val digitHighlight = cursor.getInt(digitHighlightIndex) > 0
            val automaticPencilRemoval = cursor.getInt(automaticPencilRemovalIndex) > 0
            val remainingDigitCount = cursor.getInt(remainingDigitCountIndex) > 0
            val validation = cursor.getInt(validationIndex) > 0
            cursor.close()
            // Only an InvalidParameterException from Sudoku.parse yields null; any other exception
            // propagates to the caller.
            return try {
                val sudoku: Sudoku = Sudoku.parse(sudokuState)
                val unfinishedSudoku = UnfinishedSudoku(sudoku, timeStarted, timePaused)
                unfinishedSudoku.duration = duration
                unfinishedSudoku.digitHighlight = digitHighlight
                unfinishedSudoku.automaticPencilRemoval = automaticPencilRemoval
                unfinishedSudoku.remainingDigitCount = remainingDigitCount
                unfinishedSudoku.validation = validation
                unfinishedSudoku
            } catch (_: InvalidParameterException) {
                null
            }
        }
    }
}
