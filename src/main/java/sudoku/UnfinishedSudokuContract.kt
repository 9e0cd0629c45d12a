package sudoku

import android.net.Uri
import app.data.SudokuProvider

/**
 * The unfinished table of DatabaseHelper: one saved game per difficulty.
 */
object UnfinishedSudokuContract {
    @JvmField
    val CONTENT_URI: Uri = SudokuProvider.contentUri("unfinished")
}
