/*
 * Drives the board as a player would under Robolectric: taps on a 900 px square board view and a
 * 900 by 140 px digit row, with pencil, undo and restart buttons, all wired to one
 * SudokuBoardController. The puzzle has four blanks whose answers the map holds. The main looper
 * is advanced by hand, so the test sets touch timing such as long presses and double taps.
 */
package app.game

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.prompt.SimplePromptArgs
import app.settings.setBoolean
import app.theme2.ColorTheme
import cellview.HighlightComputer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.puzzleWithBlanks
import ee.britebex.android.dustlandsudoku.tap
import ee.britebex.android.dustlandsudoku.touch
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView
import ee.britebex.android.view.button.ThemeableButton
import geometry.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import render.BoardRenderer
import sudoku.model.CandidateCell
import sudoku2.Difficulty
import java.time.Duration

/** The board, the digit row, the pencil, undo and restart buttons joined by the controller. */
@RunWith(RobolectricTestRunner::class)
class BoardTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val board = SudokuBoardView(activity, null)
    private val digits = DigitSelectionView(activity, null)
    private val pencil = ThemeableButton(activity, null)
    private val undo = ThemeableButton(activity, null)
    private val restart = ThemeableButton(activity, null)
    private val prompts = mutableListOf<SimplePromptArgs>()
    private var completions = 0
    private lateinit var controller: SudokuBoardController

    /** The blank cells of the puzzle and their answers. */
    private val blanks = mapOf(0 to 5, 1 to 3, 10 to 7, 80 to 9)

    /**
     * Laying the board out at 900 px makes each cell 100 px, which tapCell relies on; calling
     * start again builds a new controller and game over the same views.
     */
    private fun start() {
        controller = SudokuBoardController(activity, FirebaseRemoteConfig.getInstance())
        controller.setDigitSelection(digits)
        controller.setToggleButton(pencil)
        controller.setUndoButton(undo)
        controller.setRestartButton(restart)
        controller.setEventListener { prompts += it }
        controller.setResetListener { completions++ }
        controller.setBoardView(board)
        board.theme = ColorTheme()
        board.measure(exactly(900), exactly(900))
        board.layout(0, 0, 900, 900)
        digits.measure(exactly(900), exactly(140))
        digits.layout(0, 0, 900, 140)
        controller.loadGame(puzzleWithBlanks(blanks.keys, Difficulty.EASY))
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Taps the cell [after] ms after the last touch; within 400 ms on the same cell is a double tap. */
    private fun tapCell(index: Int, after: Long = 500, holdFor: Long = 0) {
        idle(after)
        // Centre of the cell: index 10 is row 1, column 1, so it is tapped at (150, 150).
        val x = index % 9 * 100 + 50f
        val y = index / 9 * 100 + 50f
        board.touch(MotionEvent.ACTION_DOWN, x, y)
        // Advancing the looper between down and up makes the press last holdFor ms.
        idle(holdFor)
        board.touch(MotionEvent.ACTION_UP, x, y)
    }

    /**
     * Nine 100 px slots across the row: digit 5 is tapped at x 450, the middle of its slot.
     */
    private fun tapDigit(digit: Int) = digits.tap(digit * 100 - 50f, 50f)

    private fun cell(index: Int) = board.state.get(index)

    @Test
    fun tappingACellAndADigitPlacesItAndCountsItUsed() {
        start()
        // The givens already hold eight 5s; the ninth belongs in blank cell 0.
        assertEquals(8, digits.usedDigits[5])
        tapCell(0)
        tapDigit(5)
        assertEquals(5, cell(0).value)
        assertEquals(9, digits.usedDigits[5])
    }

    @Test
    fun inNotesModeADigitTogglesANote() {
        start()
        pencil.isActive = true
        tapCell(0)
        tapDigit(4)
        // In notes mode the cell becomes a CandidateCell with the mark; the same digit again
        // clears it.
        assertTrue((cell(0) as CandidateCell).hasMark(4))
        tapDigit(4)
        assertFalse((cell(0) as CandidateCell).hasMark(4))
    }

    @Test
    fun longPressAndDoubleTapEraseOnlyWhenTheSettingsAllow() {
        start()
        tapCell(0)
        tapDigit(5)
        // A one-second press erases the 5.
        tapCell(0, holdFor = 1000)
        assertNull(cell(0).value)
        tapCell(1)
        tapDigit(3)
        tapCell(1)
        // The previous tap selected cell 1; this one, 100 ms later, falls inside the 400 ms
        // double-tap window.
        tapCell(1, after = 100)
        assertNull(cell(1).value)

        setBoolean(R.string.settings_hold_to_erase, false, activity)
        setBoolean(R.string.settings_double_tap_erase, false, activity)
        // A new game with both erase settings off: the same long press and double tap keep the 5.
        start()
        tapCell(0)
        tapDigit(5)
        tapCell(0, holdFor = 1000)
        tapCell(0, after = 100)
        assertEquals(5, cell(0).value)
    }

    @Test
    fun placingRemovesTheDigitFromPeerNotesAndUndoBringsCellAndNotesBack() {
        start()
        pencil.isActive = true
        tapCell(0)
        tapDigit(5)
        // Cell 1 shares row 0 and box 0 with cell 0, so it is a peer.
        tapCell(1)
        tapDigit(5)
        pencil.isActive = false
        tapCell(0)
        tapDigit(5)
        assertEquals(5, cell(0).value)
        assertFalse((cell(1) as CandidateCell).hasMark(5))
        // One undo brings back both the filled cell's note and the peer's note.
        undo.performClick()
        assertTrue((cell(0) as CandidateCell).hasMark(5))
        assertTrue((cell(1) as CandidateCell).hasMark(5))
    }

    @Test
    fun hintFillsOneCellWithItsAnswer() {
        start()
        controller.giveHint()
        val filled = blanks.filter { (index, _) -> cell(index).value != null }
        assertEquals(1, filled.size)
        filled.forEach { (index, answer) -> assertEquals(answer, cell(index).value) }
    }

    @Test
    fun restartClearsTheEntriesOnlyAfterItsPrompt() {
        start()
        tapCell(0)
        tapDigit(5)
        pencil.isActive = true
        tapCell(1)
        tapDigit(2)
        // The click only raises a prompt; entries stay until its positive action runs.
        restart.performClick()
        assertEquals(5, cell(0).value)
        prompts.single().positiveListener!!.invoke()
        assertNull(cell(0).value)
        // The note in cell 1 is cleared too, while given cell 2 keeps its 4.
        assertFalse(cell(1) is CandidateCell)
        assertEquals(4, cell(2).value)
    }

    @Test
    fun cellsLayOutBeforeAnyInvalidCellsAreGiven() {
        // Built directly with a 100 px cell size at origin zero; layoutCells gets null for the
        // invalid cells.
        val highlighter = HighlightComputer(puzzleWithBlanks(blanks.keys, Difficulty.EASY), Point(0f, 0f), 100f,
            BoardRenderer.create(ColorTheme(), 100f, activity))
        assertEquals(81, highlighter.layoutCells(null, 0).size)
    }

    @Test
    fun aWrongDigitIsDrawnAsAConflict() {
        start()
        tapCell(0)
        // Cell 0's answer is 5, so 6 is wrong.
        tapDigit(6)
        assertFalse(controller.checkSolved())
        idle(1000)
        var color = 0
        board.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // The digit paint centres text, so x 50 is the middle of column 0, and y below 100
                // keeps the match in row 0.
                if (text == "6" && x == 50f && y < 100f) color = paint.color
            }
        })
        assertEquals(ColorTheme().wrongColor, color)
    }

    @Test
    fun fillingTheLastCellCorrectlyCompletesTheGame() {
        start()
        // mapOf keeps insertion order, so cell 80 with 9 is filled last, and completions must stay
        // 0 until then.
        blanks.forEach { (index, answer) ->
            assertEquals(0, completions)
            tapCell(index)
            tapDigit(answer)
        }
        assertEquals(1, completions)
    }
}
