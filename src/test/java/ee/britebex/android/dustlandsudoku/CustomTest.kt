/*
 * Drives the custom sudoku flow through the UI and checks the outcome in the table behind
 * customSudokuDao. Each test starts its own app in the field initializers, and stop closes both
 * the app and the database singleton, so the next test opens a fresh one. The helpers build on
 * each other: openCustomMenu selects the Custom entry, createAndVerify fills the editor and
 * presses done, savedSudoku inserts a row directly, and openRow opens the library and its listed
 * row. waitFor covers the steps whose work finishes off the main thread, such as verification and
 * database writes.
 */
package ee.britebex.android.dustlandsudoku

import android.view.View
import android.widget.EditText
import app.sudoku.CustomSudoku
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.text.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sudoku2.Difficulty

/** Custom sudokus from the main menu: create and verify, the library's delete and play, the record. */
@RunWith(RobolectricTestRunner::class)
class CustomTest {
    /**
     * JUnit creates one instance per test, so every test gets an app of its own.
     */
    private val app = startApp()
    private val activity = app.get()
    /**
     * A getter, so each use asks getDatabase again instead of keeping one DAO across a closed
     * database.
     */
    private val dao get() = AppDatabase.getDatabase(activity).customSudokuDao()

    @After
    fun stop() {
        stopApp(app)
        // The database is closed and its singleton cleared after the app stops, so a closed or
        // reused instance cannot reach the next test.
        closeAppDatabase()
    }

    private fun <T : View> view(id: Int): T? = activity.findViewById(id)

    /** Idles until [done] holds, for work that ends on another thread. */
    private fun waitFor(done: () -> Boolean) {
        // Polls up to 100 times, sleeping 20 ms and idling the UI between checks; on timeout it
        // returns silently, so the assertion that follows is what fails.
        repeat(100) { if (done()) return; Thread.sleep(20); idleUi() }
    }

    private fun openCustomMenu() {
        // Index 5 is the sixth selector entry, which is Custom in the label list that StartTest
        // checks.
        view<SwipeSelectorView>(R.id.difficulty_selector)!!.animateSelection(5)
        idleUi()
    }

    private fun createAndVerify(name: String, givens: Map<Int, Int>) {
        openCustomMenu()
        activity.click(R.id.create_new_button)
        view<EditText>(R.id.name_view)!!.setText(name)
        // Each map entry maps a cell index from 0 to 80 to a digit, which is entered through the
        // board and the digit row.
        givens.forEach(activity::enter)
        activity.click(R.id.button_done)
        // Waits for a dialog with a positive button; the caller then reads which title it shows.
        waitFor { view<View>(R.id.positive_button) != null }
    }

    private fun text(id: Int) = view<TextView>(id)!!.text.toString()

    private fun savedSudoku(blanks: Set<Int>): Long {
        // Builds the solved grid with the given cells emptied and inserts it directly, so the
        // library has a row without going through the editor; insert returns the new row id.
        val board = puzzleWithBlanks(blanks, Difficulty.CUSTOM)
        return runBlocking { dao.insert(CustomSudoku(sudokuString = board.toString(), name = "Saved", timestampCreated = 1)) }
    }

    private fun openRow() {
        openCustomMenu()
        activity.click(R.id.library_button)
        // Clicks the first matching row container, so the tests that use this keep a single saved
        // row.
        activity.click(R.id.custom_sudoku_item_container)
    }

    @Test
    fun aPuzzleWithOneSolutionIsSavedListedAndPlayedNow() {
        val givens = "530070000600195000098000060800060003400803001700020006060000280000419005000080079"
        // Every non-zero character becomes a given: the '5' at index 0 maps 0 to 5, and the zeros
        // stay blank.
        createAndVerify("Mine", givens.withIndex().filter { it.value != '0' }.associate { it.index to (it.value - '0') })
        assertEquals(activity.getString(R.string.dialog_puzzle_verified_title), text(R.id.title))
        val saved = runBlocking { dao.getAll() }.single()
        assertEquals("Mine", saved.name)
        // Round trip: the stored board, turned back into a grid and printed with '.' for empty
        // cells, must equal the givens with each 0 replaced by '.'.
        assertEquals(givens.replace('0', '.'), saved.board.toPuzzle().toGrid().cells.joinToString("") { it?.toString() ?: "." })

        activity.click(R.id.positive_button)
        assertNotNull(view<View>(R.id.time_counter))
        activity.back()
        activity.click(R.id.library_button)
        assertEquals("Mine", text(R.id.name_view))
        // The listed name is drawn in the current theme's text color.
        assertEquals(activity.appTheme.textColor, view<TextView>(R.id.name_view)!!.currentTextColor)
    }

    @Test
    fun aGridWithTwoSolutionsIsRefusedAndNothingSaved() {
        // The 1s and 3s of rows 4 and 5 in columns 6 and 9 may swap.
        val blanks = setOf(32, 35, 41, 44)
        createAndVerify("Two", solvedGrid.withIndex().filter { it.index !in blanks }.associate { it.index to it.value })
        assertEquals(activity.getString(R.string.dialog_multiple_solutions_title), text(R.id.title))
        assertEquals(activity.getString(R.string.dialog_multiple_solutions_message), text(R.id.message))
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
    }

    @Test
    fun aSudokuDeletedFromTheLibraryIsGoneFromTheTable() {
        // Emptying only cell 0 gives a puzzle with one blank.
        savedSudoku(setOf(0))
        openRow()
        activity.click(R.id.delete_button)
        activity.click(R.id.positive_button)
        waitFor { view<View>(R.id.custom_sudoku_item_container) == null }
        assertNull(view<View>(R.id.custom_sudoku_item_container))
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
    }

    @Test
    fun aListedSudokuPausedResumedAndPlayedToTheEndStoresItsRecord() {
        // Blanks 0 and 80 leave two cells empty, and solvedGrid has 5 and 9 there, which are the
        // digits entered below.
        val id = savedSudoku(setOf(0, 80))
        openRow()
        activity.click(R.id.play_button)
        activity.enter(0, 5)
        activity.back()
        // Leaving the game stores its progress on the row; hasUnfinished is polled because the
        // write may finish after back returns.
        waitFor { runBlocking { dao.getById(id) }!!.hasUnfinished() }
        activity.back()
        activity.click(R.id.custom_resume_button)
        waitFor { view<View>(R.id.sudoku_board_view) != null }
        activity.enter(80, 9)
        // Filling the last cell completes the puzzle, after which the row gets a recordDuration.
        waitFor { runBlocking { dao.getById(id) }!!.recordDuration != null }
        assertNotNull(runBlocking { dao.getById(id) }!!.recordDuration)
        assertEquals("Saved", text(R.id.sudoku_name))
    }
}
