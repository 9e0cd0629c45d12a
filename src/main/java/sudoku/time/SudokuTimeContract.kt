package sudoku.time

import android.net.Uri
import app.data.SudokuProvider

/**
 * The times table of DatabaseHelper: finished games, keyed by _id.
 */
object SudokuTimeContract {
    @JvmField
    val CONTENT_URI: Uri = SudokuProvider.contentUri("times")
}
