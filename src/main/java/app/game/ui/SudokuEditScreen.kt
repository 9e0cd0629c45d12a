/*
 * Lets the user enter a sudoku and a name, checks that the grid has exactly one solution, saves it
 * as a custom puzzle and offers to play it. Pressing done snapshots the board and launches a
 * coroutine that either saves an unchanged saved puzzle directly or solves the grid on a
 * background dispatcher. The outcome then leads to saving or to a failure animation or dialog.
 * verificationJob and verificationPrompt are shared by the solve path and the cancel callback, so
 * cancelling the prompt also cancels the running job. The EditSource decides the initial board and
 * name, and whether saving keeps or clears stored progress.
 */
package app.game.ui

import android.os.SystemClock
import android.view.inputmethod.EditorInfo
import app.ads.AdTracker
import app.data.getCustomSudokuCount
import app.data.incrementCustomSudokuCount
import app.prompt.SimplePromptArgs
import app.prompt.SimplePromptFragment
import app.prompt2.VerificationPrompt
import app.screen.ScreenArgs
import app.sudoku.CustomSudoku
import app.sudoku.config.logCustomSudokuEditStarted
import app.sudoku.config.logCustomSudokuVerificationFailed
import app.sudoku.config.logCustomSudokuVerified
import app.theme.Theme
import app.util2.fadeIn
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.edittext.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prompt.BasePrompt
import grid.SudokuGrid
import sudoku.model.Sudoku
import errors.AlreadySolvedException
import sudoku.model.Cell
import sudoku2.Difficulty
import errors.InvalidGridException
import errors.MultipleSolutionsException
import errors.NoSolutionException
import sudoku2.GridSolver

class SudokuEditScreen(
    screenArgs: ScreenArgs,
    theme: Theme,
    private val source: EditSource
) : BaseGameScreen(screenArgs, theme) {

    companion object {
        private val TAG = SudokuEditScreen::class.java.simpleName
    }

    // -- Layout -------------------------------------------------------------------------------

    private lateinit var nameEditView: EditText
    /**
     * Both views start transparent in onShowStart and are faded in only when the enter animation
     * ends.
     */
    private lateinit var doneButton: ThemeableButton

    // -- Transient state ----------------------------------------------------------------------

    private var verificationJob: Job? = null

    /**
     * Set only while a solve is running, so that cancelPrompt can animate it out from either the
     * success path or the cancel path.
     */
    private var verificationPrompt: BasePrompt? = null

    // -- Sealed types -------------------------------------------------------------------------

    sealed class EditSource {
        /**
         * Used as the initial text of the name field.
         */
        abstract val title: String
    }

    /**
     * Editing an existing puzzle: its board is loaded into the grid, and saving updates a copy of
     * this record rather than building a new one.
     */
    class CustomPuzzleSource(val customSudoku: CustomSudoku) : EditSource() {
        override val title get() = customSudoku.name
    }

    /**
     * Starting from a name only: the board starts empty and verification always runs the solver.
     */
    class TextSource(private val initialName: String) : EditSource() {
        override val title get() = initialName
    }

    /**
     * Failure outcome of the solver; each reason maps to one of the failure reactions in
     * handleFailure.
     */
    private class VerificationResult(val reason: Reason) : VerificationOutcome() {

        enum class Reason { INVALID_SUDOKU, NO_SOLUTION, MULTIPLE_SOLUTIONS, ALREADY_SOLVED }

        /**
         * One shared instance per reason, since the instances carry no other data.
         */
        companion object {
            val invalidSudoku = VerificationResult(Reason.INVALID_SUDOKU)
            val noSolution = VerificationResult(Reason.NO_SOLUTION)
            val multipleSolutions = VerificationResult(Reason.MULTIPLE_SOLUTIONS)
            val alreadySolved = VerificationResult(Reason.ALREADY_SOLVED)
        }
    }

    /**
     * Common result type returned from the background solve, either SolvedOutcome or
     * VerificationResult.
     */
    private abstract class VerificationOutcome
    private class SolvedOutcome(val solution: SudokuGrid) : VerificationOutcome()

    // -- Lifecycle ----------------------------------------------------------------------------

    override val layoutResId = R.layout.sudoku_edit

    /**
     * Views must be bound before the listeners and themeables use them.
     */
    override fun loadContent() {
        super.loadContent()
        bindViews()
        setupListeners()
        registerThemeables()
        // isNew separates editing from text with editing of a saved custom puzzle.
        analytics.logCustomSudokuEditStarted(isNew = source is TextSource)
    }

    /**
     * Alpha is zeroed before super so the views stay hidden until onEnterAnimationEnd fades them
     * in.
     */
    override fun onShowStart() {
        nameEditView.alpha = 0f
        doneButton.alpha = 0f
        super.onShowStart()
    }

    /**
     * onEnd is passed only to the done button's fade; both fades last 500 ms, so it runs as the
     * screen finishes appearing.
     */
    override fun onEnterAnimationEnd(onEnd: () -> Unit) {
        nameEditView.fadeIn(500L)
        doneButton.fadeIn(500L, onEnd)
    }

    // -- BaseGameScreen overrides -------------------------------------------------------------

    override fun onCellSelected(index: Int, cell: Cell): Boolean {
        // Moving to the grid dismisses the name keyboard and puts the highlight on the tapped
        // cell.
        hideKeyboard()
        sudokuBoardView.activeCell = index
        return true
    }

    /**
     * Does nothing when no cell is active; otherwise writes the digit, advances to the next cell
     * and checks the whole board.
     */
    override fun onDigitSelected(digit: Int) {
        super.onDigitSelected(digit)
        hideKeyboard()
        sudokuBoardView.activeCell?.let { activeCell ->
            sudokuBoardView.setCellDigit(activeCell, digit)
            sudokuBoardView.activeCell = nextCellIndex()
            // The check runs after every entry, so conflicting cells animate immediately instead
            // of waiting for verification.
            if (!sudokuBoardView.state.isValid()) {
                showInvalidBoard()
            }
        }
    }

    // -- Private helpers ----------------------------------------------------------------------

    private fun bindViews() {
        nameEditView = findView(R.id.name_view)
        doneButton = findView(R.id.button_done)
    }

    private fun registerThemeables() {
        addThemeables(nameEditView, doneButton)
    }

    private fun setupListeners() {
        nameEditView.setText(source.title)
        nameEditView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                true
            } else false
        }

        doneButton.setOnClickListener {
            startVerification()
        }

        // The board is assigned before the active cell, so the first digit lands in cell 0.
        sudokuBoardView.state = loadOrCreateBoard()

        sudokuBoardView.activeCell = 0

        // Tapping outside the name field dismisses the keyboard
        gameView.setOnClickListener {
            // Only hides the keyboard when an EditText holds focus, so taps on the board area do
            // nothing else here.
            if (activity.currentFocus is EditText) {
                hideKeyboard()
            }
        }
    }

    /**
     * A saved puzzle's board is converted with toPuzzle; without one, an empty board is used.
     */
    private fun loadOrCreateBoard(): Sudoku =
        sourceBoard?.toPuzzle() ?: Sudoku.empty(null)

    /**
     * Null for TextSource, which is how the rest of the flow tells a new puzzle from an edit.
     */
    private val sourceBoard: Sudoku?
        get() = (source as? CustomPuzzleSource)?.customSudoku?.board

    /**
     * Wraps at the last cell and treats no selection as -1, for example 5 gives 6, 80 gives 81
     * which falls outside 0..80 and becomes 0, and null gives 0.
     */
    private fun nextCellIndex(): Int =
        ((sudokuBoardView.activeCell ?: -1) + 1).takeIf { it in 0..80 } ?: 0

    // -- Verification flow (suspend orchestration) --------------------------------------------

    private fun startVerification() {
        nameEditView.clearFocus()
        // The grid is captured before launching, so edits made while the job runs do not change
        // what is verified.
        val inputSudoku = sudokuBoardView.state.toGrid()
        verificationJob = scope.launch(Dispatchers.Main) {
            verifyOrSolve(inputSudoku)
        }
    }

    private suspend fun verifyOrSolve(sudoku: SudokuGrid) {
        val source = sourceBoard
        val isDifferent = isDifferentFromSource(sudoku)

        // An unchanged saved puzzle skips the solver; a new puzzle always has a different source
        // (isDifferentFromSource returns true), so it is always verified.
        if (source != null && !isDifferent) {
            // Sudoku unchanged — save directly without re-solving
            saveAndShowVerified(source)
        } else {
            verifySolution(sudoku)
        }
    }

    private suspend fun verifySolution(sudoku: SudokuGrid) {
        startVerificationPrompt()
        // Elapsed time covers only the solve, from uptimeMillis, and is reported to analytics on
        // both success and failure.
        val startTime = SystemClock.uptimeMillis()

        // If the job was cancelled meanwhile, withContext throws on return, so the prompt, save
        // and dialogs below are skipped.
        val outcome = solveInBackground(sudoku)

        val elapsed = SystemClock.uptimeMillis() - startTime
        cancelPrompt()
        handleVerification(sudoku, outcome, elapsed)
    }

    private suspend fun solveInBackground(sudoku: SudokuGrid): VerificationOutcome =
        withContext(Dispatchers.Default) {
            try {
                // Each exception type is turned into a value so the caller handles success and
                // failure in one branch on the main dispatcher.
                SolvedOutcome(GridSolver.solveUnique(sudoku))
            } catch (e: InvalidGridException) {
                VerificationResult.invalidSudoku
            } catch (e: NoSolutionException) {
                VerificationResult.noSolution
            } catch (e: MultipleSolutionsException) {
                VerificationResult.multipleSolutions
            } catch (e: AlreadySolvedException) {
                VerificationResult.alreadySolved
            }
        }

    private suspend fun handleVerification(
        sudoku: SudokuGrid, outcome: VerificationOutcome, elapsed: Long
    ) {
        when (outcome) {
            is SolvedOutcome -> saveSolvedPuzzle(sudoku, outcome.solution, elapsed)
            is VerificationResult -> handleFailure(sudoku, elapsed, outcome.reason)
        }
    }

    private suspend fun saveSolvedPuzzle(sudoku: SudokuGrid, solution: SudokuGrid, elapsed: Long) {
        // The count is read before saveAndShowVerified increments it, so the logged value excludes
        // this puzzle.
        analytics.logCustomSudokuVerified(Sudoku.fromGrid(sudoku, Difficulty.CUSTOM), elapsed, activity.getCustomSudokuCount())
        // The `!!` relies on fromPuzzleAndSolution returning non-null for a solution the solver has just
        // produced for this same grid.
        val originalBoard = Sudoku.fromPuzzleAndSolution(sudoku, solution, Difficulty.CUSTOM)!!
        saveAndShowVerified(originalBoard)
    }

    /**
     * Saving happens first so the dialog's play action receives the record with its database id.
     */
    private suspend fun saveAndShowVerified(board: Sudoku) {
        val customSudoku = saveCustomGame(board)
        activity.incrementCustomSudokuCount()
        showVerifiedDialog(customSudoku)
    }

    private fun isDifferentFromSource(sudoku: SudokuGrid): Boolean {
        val source = sourceBoard ?: return true
        // Relies on grid equality between the snapshot and the saved board converted back with
        // toGrid.
        return sudoku != source.toGrid()
    }

    private fun handleFailure(
        sudoku: SudokuGrid, elapsed: Long, reason: VerificationResult.Reason
    ) {
        // The enum name is sent as the failure reason string.
        analytics.logCustomSudokuVerificationFailed(Sudoku.fromGrid(sudoku, Difficulty.CUSTOM), elapsed, reason.name)
        when (reason) {
            // An invalid grid gets the conflict animation on the board instead of a dialog.
            VerificationResult.Reason.INVALID_SUDOKU -> showInvalidBoard()
            VerificationResult.Reason.NO_SOLUTION -> showNoSolutionDialog()
            VerificationResult.Reason.MULTIPLE_SOLUTIONS -> showMultipleSolutionsDialog()
            VerificationResult.Reason.ALREADY_SOLVED -> showAlreadySolvedDialog()
        }
    }

    // -- Persistence --------------------------------------------------------------------------

    private suspend fun saveCustomGame(board: Sudoku): CustomSudoku {
        val customSudoku = buildCustomSudoku(board)
        // The value returned by insert becomes the id on the copy returned below.
        val id = AppDatabase.getDatabase(activity).customSudokuDao().insert(customSudoku)
        return customSudoku.copy(id = id)
    }

    private fun buildCustomSudoku(board: Sudoku): CustomSudoku {
        val name = nameEditView.text.toString()
        val now = System.currentTimeMillis()
        val sudokuStr = board.toString()

        return when (source) {
            is CustomPuzzleSource -> {
                val existing = source.customSudoku
                // Change is detected by comparing board strings; a changed board resets the
                // creation time and clears unfinished progress and record fields, since they
                // belonged to the old grid.
                if (sudokuStr != existing.sudokuString) {
                    // Board changed — store the new board and clear saved progress
                    existing.copy(
                        sudokuString = sudokuStr,
                        name = name,
                        timestampCreated = now,
                        lastTouched = now,
                        unfinishedSudokuString = null,
                        unfinishedDuration = null,
                        recordDuration = null,
                        recordCreated = null
                    )
                } else {
                    // Board unchanged — update metadata only
                    existing.copy(
                        name = name,
                        lastTouched = now
                    )
                }
            }

            is TextSource -> {
                CustomSudoku(
                    sudokuString = sudokuStr,
                    name = name,
                    timestampCreated = now,
                    lastTouched = now
                )
            }
        }
    }

    // -- Prompt triggers ----------------------------------------------------------------------

    private fun showVerifiedDialog(customSudoku: CustomSudoku) {
        // Not dismissible, so the user must pick an action; cancelling leads back through
        // onVerificationPromptDismissed.
        showPrompt(
            SimplePromptFragment(
                createPromptContext(),
                SimplePromptArgs(
                    positiveAction = getLocalizedString(R.string.play_now),
                    positiveListener = {
                        navigateToGame(customSudoku)
                    },
                    negativeAction = getLocalizedString(R.string.done),
                    onCancelled = ::onVerificationPromptDismissed,
                    iconId = R.drawable.round_check_circle_24,
                    title = getLocalizedString(R.string.dialog_puzzle_verified_title),
                    message = getLocalizedString(R.string.dialog_puzzle_verified_message),
                    isDismissible = false
                ),
                theme
            )
        )
    }

    private fun onVerificationPromptDismissed() {
        navigateBack()
    }

    private fun navigateToGame(customSudoku: CustomSudoku) {
        val gameState = SudokuGameFragment.CustomPuzzleState(customSudoku)
        val gameFragment = SudokuGameFragment(args, gameState, theme)
        // A null ad type navigates straight to the game; otherwise the ad is shown first and its
        // callback records that an ad preceded the game.
        when (val adType = pickPreCustomGameAdType()) {
            null -> navigateTo(gameFragment, false)
            else -> navigateWithAd(
                adType,
                gameFragment,
                { AdTracker.setShownBeforeGame(activity, true) },
                "pre_custom_game",
                false
            )
        }
    }

    private fun showInvalidBoard() {
        // Conflicting cells are computed from the current board state each time, not from the
        // verification result.
        val invalidCells = sudokuBoardView.state.findConflicts()

        sudokuBoardView.startInvalidAnimations(invalidCells)
    }

    private fun showErrorDialog(titleText: String, messageText: String) {
        showPrompt(
            SimplePromptFragment(
                createPromptContext(), SimplePromptArgs(
                    positiveAction = getLocalizedString(R.string.close),
                    iconId = R.drawable.round_error_24,
                    title = titleText,
                    message = messageText
                ), theme
            )
        )
    }

    private fun showNoSolutionDialog() = showErrorDialog(
        getLocalizedString(R.string.dialog_no_solution_title),
        getLocalizedString(R.string.dialog_no_solution_message)
    )

    private fun showMultipleSolutionsDialog() = showErrorDialog(
        getLocalizedString(R.string.dialog_multiple_solutions_title),
        getLocalizedString(R.string.dialog_multiple_solutions_message)
    )

    private fun showAlreadySolvedDialog() = showErrorDialog(
        getLocalizedString(R.string.dialog_already_solved_title),
        getLocalizedString(R.string.dialog_already_solved_message)
    )

    // -- Prompt lifecycle ---------------------------------------------------------------------

    private fun startVerificationPrompt() {
        // The cancel callback both hides this prompt and cancels the solve job.
        val prompt = VerificationPrompt(::onVerificationCancelled, createPromptContext(), theme)
        verificationPrompt = prompt
        showPrompt(prompt)
    }

    private fun onVerificationCancelled() {
        cancelPrompt()
        cancelVerificationJob()
    }

    /**
     * Clearing the reference makes a second call a no-op, which matters because both the success
     * path and the cancel path call this.
     */
    private fun cancelPrompt() {
        verificationPrompt?.animateOut()
        verificationPrompt = null
    }

    private fun cancelVerificationJob() {
        verificationJob?.cancel()
        verificationJob = null
    }

    private fun hideKeyboard() {
        // Focus is cleared before the keyboard is hidden, so the field does not keep its cursor.
        nameEditView.clearFocus()
        app.util2.hideKeyboard(nameEditView)
    }
}
