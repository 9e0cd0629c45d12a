/*
 * Plays games through the real screens with the shared enter, click and back helpers, then checks
 * the board state, the timer and the stored data. board, timer and blanks are getters, so each use
 * looks up the views of the current screen after navigation. answer reads an empty cell's expected
 * digit, which lets a test fill or check cells without knowing the puzzle. The tests cover the
 * pool shrinking on new games, finishing into the leaderboard, time away left out of the timer,
 * hints and the layout settings.
 */
package ee.britebex.android.dustlandsudoku

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.getHintCount
import app.settings.getHorizontalBias
import app.settings.getWidth
import app.util2.formatDuration
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView
import ee.britebex.android.view.slider.Slider
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.timecounter.TimeCounter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import pool.PuzzleStore
import sudoku.getUnfinishedSudoku
import sudoku.model.CandidateCell
import sudoku.model.EmptyCell
import sudoku2.Difficulty
import java.time.Duration

/** A game from the main menu: new, played, finished, left and resumed, helped, and laid out. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    private val app = startApp()
    private val activity = app.get()

    @After
    fun stop() = stopApp(app)

    private val board get() = activity.findViewById<SudokuBoardView>(R.id.sudoku_board_view)
    private val timer get() = activity.findViewById<TimeCounter>(R.id.time_counter)
    /**
     * Indexes from 0 to 80 whose cell is still an EmptyCell, recomputed on each read.
     */
    private val blanks get() = (0 until 81).filter { board.state.get(it) is EmptyCell }

    /**
     * Valid only for a cell that is still empty; the cast fails on any other cell.
     */
    private fun answer(index: Int) = (board.state.get(index) as EmptyCell).supposedValue

    @Test
    fun aNewGameOpensAPuzzleOfTheChosenDifficultyAndAsksFirstWhenASaveWouldBeReplaced() {
        // Index 3 selects Hard.
        activity.findViewById<SwipeSelectorView>(R.id.difficulty_selector).animateSelection(3)
        idleUi()
        val pooled = PuzzleStore.getPuzzleCount(Difficulty.HARD, activity)
        activity.click(R.id.main_start_game_button)
        assertEquals(Difficulty.HARD, board.state.difficulty)
        // Starting a game takes one puzzle from the HARD pool, so its count drops by one.
        assertEquals(pooled - 1, PuzzleStore.getPuzzleCount(Difficulty.HARD, activity))

        activity.back()
        activity.click(R.id.main_start_game_button)
        // With a game already saved, starting asks first: the board is absent until the positive
        // button confirms, and then a second puzzle is taken.
        assertNull(activity.findViewById(R.id.sudoku_board_view))
        activity.click(R.id.positive_button)
        assertEquals(Difficulty.HARD, board.state.difficulty)
        assertEquals(pooled - 2, PuzzleStore.getPuzzleCount(Difficulty.HARD, activity))

        // With no puzzle left to replace it, the save stays.
        activity.back()
        // Drains the HARD pool by taking puzzles until getPuzzle returns null.
        while (PuzzleStore.getPuzzle(Difficulty.HARD, activity) != null) Unit
        activity.click(R.id.main_start_game_button)
        activity.click(R.id.positive_button)
        // With the pool empty, confirming cannot open a replacement, so the saved game is still
        // there.
        assertNotNull(getUnfinishedSudoku(activity, Difficulty.HARD))
    }

    @Test
    fun placingEveryMissingDigitFinishesTheGameAndShowsItsTimeInTheLeaderboard() {
        activity.click(R.id.main_start_game_button)
        // Each blank gets its supposed value, so the last entry completes the puzzle.
        blanks.forEach { activity.enter(it, answer(it)) }
        assertTrue(timer.time > 0)
        val shown = activity.findViewById<TextView>(R.id.leaderboard_element_time).text
        // The leaderboard prompt shows the timer's time as formatted by formatDuration.
        assertEquals(formatDuration(timer.time), shown)
        // The game started without a selection is VERY_EASY, and finishing it removes its saved
        // game.
        assertNull(getUnfinishedSudoku(activity, Difficulty.VERY_EASY))
        activity.click(R.id.leaderboard_prompt_close)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_start_game_button).visibility)
    }

    @Test
    fun aLeftGameResumesWithItsEntriesNotesAndTimeWithoutTheTimeAway() {
        activity.click(R.id.main_start_game_button)
        // Takes the first two blanks: one gets a digit, and the other gets a note once pencil mode
        // is on.
        val (digitCell, noteCell) = blanks
        activity.enter(digitCell, 3)
        activity.click(R.id.button_pencil)
        activity.enter(noteCell, 7)
        app.pause()
        // Ten minutes pass while the app is paused; the timer must stay under one minute, so that
        // time is not counted.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        app.resume()
        val played = timer.time
        assertTrue(played < 60_000)
        activity.back()

        activity.click(R.id.main_resume_game_button)
        assertEquals(3, board.state.get(digitCell).value)
        assertTrue((board.state.get(noteCell) as CandidateCell).hasMark(7))
        // After resuming from the menu, the time continues from played, within ten seconds of it.
        assertTrue(timer.time in played until played + 10_000)
    }

    @Test
    fun aHintFillsACorrectCellAndUsesAHint() {
        activity.click(R.id.main_start_game_button)
        val empty = blanks
        val hints = activity.getHintCount()
        activity.click(R.id.button_help)
        activity.click(R.id.hint_button)
        // Exactly one cell that was empty now has a value, and it is that cell's supposed value.
        val filled = empty.filter { board.state.get(it).value != null }
        assertEquals(1, filled.size)
        assertEquals(answer(filled.single()), board.state.get(filled.single()).value)
        assertEquals(hints - 1, activity.getHintCount())
    }

    @Test
    fun theLayoutChosenOnTheLayoutScreenIsReadBackByTheGameScreen() {
        activity.click(R.id.settings_button)
        activity.click(R.id.settings_sudoku_layout)
        // Dragging far to the left pushes both sliders to their minimum: the smallest width and a
        // horizontal bias of 0.
        activity.findViewById<Slider>(R.id.width_slider).moveKnob(-1000f)
        activity.findViewById<Slider>(R.id.horizontal_position_slider).moveKnob(-1000f)
        activity.click(R.id.apply_button)
        val width = activity.getWidth()!!
        // The stored width equals the min_sudoku_width dimension in pixels.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.min_sudoku_width), width)
        assertEquals(0f, activity.getHorizontalBias())

        activity.back()
        activity.click(R.id.main_start_game_button)
        val layout = activity.findViewById<View>(R.id.root_constraint_layout)
        // The game screen lays out its root with the stored width and bias, so it sits at the left
        // edge, at x = 0.
        assertEquals(width, layout.width)
        assertEquals(0f, (layout.layoutParams as ConstraintLayout.LayoutParams).horizontalBias)
        assertEquals(0, layout.left)
    }
}
