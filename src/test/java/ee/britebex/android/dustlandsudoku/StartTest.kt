package ee.britebex.android.dustlandsudoku

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import grid.SudokuGrid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import sudoku.model.Sudoku
import sudoku2.Difficulty
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does, with a WorkManager whose workers never run, so the pool
 * generation that the start queues stays queued. Tests that start the app call this, then
 * idleUi(), and stopApp() when done.
 */
fun startApp(): ActivityController<SudokuHostActivity> {
    // An executor that drops every task: workers never run, so the generation work the app queues
    // at start stays unfinished, and no test waits on it.
    val config = Configuration.Builder().setExecutor {}.build()
    // This must come before the activity is built, because starting the app already asks for this
    // WorkManager.
    WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config))
    // setup() takes the activity through create, start, resume and visible before idleUi() settles
    // the screens.
    return Robolectric.buildActivity(SudokuHostActivity::class.java).setup().also { idleUi() }
}

/** Runs the screens' animations and posted work. */
fun idleUi() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

/**
 * The app is torn down in the lifecycle's own order. The WorkManager set by startApp is then
 * cleared so that no later test gets it.
 */
fun stopApp(app: ActivityController<SudokuHostActivity>) {
    app.pause().stop().destroy()
    WorkManagerImpl.setDelegate(null)
}

/** Clicks the view of [id] and runs what it starts. */
fun SudokuHostActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idleUi()
}

/** Goes back as the Back key does. */
fun SudokuHostActivity.back() {
    onBackPressedDispatcher.onBackPressed()
    idleUi()
}

/** One touch event of [action] at ([x], [y]), at the current uptime. */
fun View.touch(action: Int, x: Float, y: Float) {
    // Down time and event time are the same, so each event stands alone rather than as part of a
    // longer gesture.
    val now = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
}

fun View.tap(x: Float, y: Float) {
    touch(MotionEvent.ACTION_DOWN, x, y)
    touch(MotionEvent.ACTION_UP, x, y)
}

/** Taps the cell at [index] of the board, then [digit] in the digit row. */
fun SudokuHostActivity.enter(index: Int, digit: Int) {
    val board = findViewById<SudokuBoardView>(R.id.sudoku_board_view)
    // Cells are square: the width minus padding, over 9, gives both the column width and the row
    // height. With width 900 and no padding, a cell is 100, and index 10 (row 1, column 1) is
    // tapped at (150, 150).
    val cell = (board.width - board.paddingLeft - board.paddingRight) / 9f
    board.tap(board.paddingLeft + (index % 9 + 0.5f) * cell, board.paddingTop + (index / 9 + 0.5f) * cell)
    val digits = findViewById<View>(R.id.digit_selection_view)
    // The row is split into nine equal slots, and digit d is tapped at the middle of slot d, so d
    // must be 1 to 9. With width 900, digit 3 is tapped at x 250.
    digits.tap((digit - 0.5f) * digits.width / 9, digits.height / 2f)
    idleUi()
}

/** A solved grid, row by row. */
val solvedGrid = "534678912672195348198342567859761423426853791713924856961537284287419635345286179".map { it - '0' }

/** The solved grid with the cells of [blanks] emptied, as a game of [difficulty]. */
fun puzzleWithBlanks(blanks: Collection<Int>, difficulty: Difficulty): Sudoku = Sudoku.fromPuzzleAndSolution(
    SudokuGrid(solvedGrid.mapIndexed { i, d -> if (i in blanks) null else d }), SudokuGrid(solvedGrid), difficulty)

/** Closes the app's database and forgets it, so that the next test opens it anew. */
fun closeAppDatabase() {
    // This reaches the private static INSTANCE by name, so renaming that field breaks it at run
    // time. Closing and then nulling makes the next request build a new database.
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new instance for every test, so each test starts its own app here and stops it
     * in stop().
     */
    private val app = startApp()
    private val activity = app.get()

    @After
    fun stop() = stopApp(app)

    @Test
    fun startsIntoTheMainMenuWhoseButtonsOpenTheirScreensAndBackReturnsToIt() {
        // The name must match the unique work the app queues, and single() fails unless exactly
        // one request is under it.
        val work = WorkManagerImpl.getInstance()!!.getWorkInfosForUniqueWork("sudoku_generation_work").get()
        assertFalse(work.single().state.isFinished)
        val selector = { activity.findViewById<SwipeSelectorView>(R.id.difficulty_selector) }
        assertEquals(listOf("Beginner", "Easy", "Medium", "Hard", "Extreme", "Custom"), selector().labels)
        for (id in listOf(R.id.difficulty_selector, R.id.main_start_game_button, R.id.settings_button)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }

        val opens = listOf(
            R.id.settings_button to R.id.settings_controls_button,
            R.id.shop_button to R.id.restore_button,
            R.id.leaderboard_button to R.id.leaderboard_difficulty_selector,
            R.id.library_button to R.id.custom_sudoku_list,
            R.id.info_button to R.id.info_text,
        )
        for ((button, shown) in opens) {
            // The library is opened with index 5, Custom by the labels above, selected.
            if (button == R.id.library_button) selector().animateSelection(5)
            activity.findViewById<View>(button).performClick()
            idleUi()
            assertNotNull(activity.findViewById(shown))
            activity.onBackPressedDispatcher.onBackPressed()
            idleUi()
            // The view is null, not just hidden: Back removed the screen's views from the
            // hierarchy.
            assertNull(activity.findViewById(shown))
            assertEquals(View.VISIBLE, activity.findViewById<View>(button).visibility)
        }
    }
}
