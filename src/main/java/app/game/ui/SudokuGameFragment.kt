package app.game.ui

import android.view.View
import app.ads.AdType
import app.data.getHintCount
import app.data.incrementGamesWon
import app.data.useHint
import app.game.SudokuBoardController
import app.prompt2.HelpPrompt
import app.prompt2.LeaderboardPrompt
import app.prompt2.LeaderboardPromptArgs
import app.prompt2.SudokuFinishedPrompt
import app.review.ReviewPromptManager
import app.screen.ScreenArgs
import app.settings.getBoolean
import app.sudoku.CustomSudoku
import app.sudoku.config.Location
import app.sudoku.config.getMinWinsBeforeReviewPrompt
import app.sudoku.config.logGameEnded
import app.sudoku.config.logGamePaused
import app.sudoku.config.logGameResumed
import app.sudoku.config.logNewGameStarted
import app.theme.Theme
import androidx.constraintlayout.widget.ConstraintLayout
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.timecounter.TimeCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sudoku.UnfinishedSudoku
import sudoku.deleteByDifficulty
import sudoku.getLastPausedCustomSudokuId
import sudoku.getUnfinishedSudoku
import sudoku.model.Cell
import sudoku.model.Sudoku
import sudoku.saveUnfinishedSudoku
import sudoku.setLastPausedCustomSudokuId
import sudoku.time.SudokuTime
import sudoku.time.SudokuTimeArgs
import sudoku.time.SudokuTimeStore
import sudoku2.Difficulty

/**
 * The screen where a sudoku is played: the board, the digit row, the pencil, undo, restart and
 * help buttons and the time counter, joined by a SudokuBoardController. The unfinished game is
 * saved when the screen pauses or is left, a custom one into its CustomSudoku row. A finished
 * game stores its time and shows the leaderboard, or for a custom sudoku the finish prompt.
 */
open class SudokuGameFragment(
    args: ScreenArgs,
    private val state: PuzzleState,
    theme: Theme
) : BaseGameScreen(args, theme) {

    /** A puzzle to play: a new one, or the board of a saved game. */
    open class PuzzleState(val sudoku: Sudoku)

    /** A custom sudoku, played from its unfinished board if it has one. */
    class CustomPuzzleState(val customSudoku: CustomSudoku) : PuzzleState(customSudoku.getCurrentBoard())

    override val layoutResId: Int = R.layout.sudoku_game

    protected lateinit var timeCounter: TimeCounter
    protected lateinit var boardController: SudokuBoardController
    protected lateinit var buttonPencil: ThemeableButton
    private lateinit var buttonUndo: ThemeableButton
    private lateinit var buttonRestart: ThemeableButton
    private lateinit var buttonHelp: ThemeableButton

    /** The layout holding the board's constraint layout, which the layout settings resize. */
    protected val rootWrapper: ConstraintLayout get() = uiBoundsWrapper

    /**
     * Only set for a CustomPuzzleState. It is replaced by each saved copy, so later saves and the
     * finish build on the latest row values, not the row the screen opened with.
     */
    private var customSudoku: CustomSudoku? = (state as? CustomPuzzleState)?.customSudoku
    private val difficulty: Difficulty get() = state.sudoku.difficulty
    /**
     * Set on the first resume. Until then, a pause neither stops the clock nor saves.
     */
    private var isPlaying = false
    /**
     * Once set, a resume no longer restarts the clock and a pause no longer saves the board.
     */
    private var isFinished = false
    private var reviewPromptManager: ReviewPromptManager? = null

    override fun loadContent() {
        // Hidden before the base screen captures the board layout's constraints, which it re-applies.
        if (!getBoolean(R.string.settings_time_counter, activity)) findView<View>(R.id.time_counter).visibility = View.INVISIBLE
        super.loadContent()
        timeCounter = findView(R.id.time_counter)
        buttonPencil = findView(R.id.button_pencil)
        buttonUndo = findView(R.id.button_undo)
        buttonRestart = findView(R.id.button_restart)
        buttonHelp = findView(R.id.button_help)
        addThemeables(timeCounter, buttonPencil, buttonUndo, buttonRestart, buttonHelp)

        // The listeners go in before the board view, and the board is themed before it is measured.
        boardController = SudokuBoardController(activity, remoteConfig)
        boardController.setDigitSelection(digitSelectionView)
        boardController.setToggleButton(buttonPencil)
        boardController.setUndoButton(buttonUndo)
        boardController.setRestartButton(buttonRestart)
        boardController.setEventListener { showPromptConfig(it) }
        boardController.setResetListener { onGameComplete() }
        boardController.setBoardView(sudokuBoardView)
        // The controller leaves the pencil button's clicks to the screen, which flips notes mode.
        buttonPencil.setOnClickListener { buttonPencil.isActive = !buttonPencil.isActive }
        buttonHelp.setOnClickListener { showHelp() }

        loadGameState(state.sudoku)
        // With no saved game the clock starts from zero.
        setGameDuration(savedDuration() ?: 0L)
    }

    /** The playing time of the saved game, or null when the game is new. */
    private fun savedDuration(): Long? {
        val custom = customSudoku
        // A custom game keeps its time in its own row. A regular game reads the stored unfinished
        // game of this difficulty.
        return if (custom != null) custom.unfinishedDuration else getUnfinishedSudoku(activity, difficulty)?.duration
    }

    protected open fun loadGameState(savedGame: Sudoku) {
        boardController.loadGame(savedGame)
    }

    protected open fun setGameDuration(duration: Long) {
        timeCounter.setDuration(duration)
    }

    /** Starts the clock; the first time, also logs the start and keeps a save to record assists in. */
    protected open fun startOrResume() {
        if (isFinished) return
        if (!isPlaying) {
            // Runs only on the first start of this screen. A saved duration means the game is
            // being resumed. A new game is always logged with wasSaved false.
            if (savedDuration() != null) logGameResumed(difficulty) else logGameStarted(difficulty, false)
            // Only regular games are saved here. A custom game is written to its row when the
            // screen pauses.
            if (customSudoku == null) boardController.saveGame(boardController.state)
        }
        isPlaying = true
        // The clock goes on from the time it kept when paused, so time away is not counted.
        timeCounter.setDuration(timeCounter.time)
        timeCounter.start()
    }

    protected open fun logGameStarted(difficulty: Difficulty, wasSaved: Boolean) {
        val location = if (customSudoku == null) Location.MAIN_MENU else Location.CUSTOM_SUDOKU_LIBRARY
        analytics.logNewGameStarted(difficulty, location, wasSaved)
    }

    protected open fun logGameResumed(difficulty: Difficulty) {
        analytics.logGameResumed(difficulty)
    }

    /** Blends the whole app into the theme; may be called from any thread. */
    protected fun switchTheme(theme: Theme, onComplete: () -> Unit) {
        postToUi { animateThemeGlobally(theme, onComplete) }
    }

    override fun onResumeUi() {
        super.onResumeUi()
        startOrResume()
    }

    override fun onPauseUi() {
        super.onPauseUi()
        // A finished game is not saved again, so its deleted save and cleared row are not written
        // back.
        if (!isPlaying || isFinished) return
        timeCounter.stop()
        saveUnfinishedGame()
        analytics.logGamePaused(difficulty)
    }

    override fun onDestroyUi() {
        sudokuBoardView.setBlinking(false)
        super.onDestroyUi()
    }

    private fun saveUnfinishedGame() {
        val board = boardController.state
        val custom = customSudoku
        if (custom == null) {
            // A regular game is stored per difficulty, together with the current clock time.
            saveUnfinishedSudoku(activity, UnfinishedSudoku(board, timeCounter.time))
            return
        }
        val saved = custom.copy(
            unfinishedSudokuString = board.toString(),
            unfinishedDuration = timeCounter.time,
            lastTouched = System.currentTimeMillis()
        )
        // Marks this sudoku as the custom one paused last.
        activity.setLastPausedCustomSudokuId(saved.id)
        updateCustomSudoku(saved)
    }

    private fun updateCustomSudoku(customSudoku: CustomSudoku) {
        // Kept first, so the next copy() starts from what was just written.
        this.customSudoku = customSudoku
        // The host's scope outlives this screen, so the write ends even when the screen is left.
        hostScope.launch(Dispatchers.IO) {
            AppDatabase.getDatabase(activity).customSudokuDao().update(customSudoku)
        }
    }

    private fun onGameComplete() {
        // Set before anything else, so a pause while the finish prompts show neither saves nor
        // restarts the clock.
        isFinished = true
        timeCounter.stop()
        // Read after stop(), so the logged, stored and shown times are the same.
        val duration = timeCounter.time
        sudokuBoardView.setIsGameEndEnabled(true)
        sudokuBoardView.setBlinking(true)
        analytics.logGameEnded(difficulty, duration)
        // Made now, so its review request can answer while the finish prompt is shown.
        if (activity.incrementGamesWon() >= remoteConfig.getMinWinsBeforeReviewPrompt()) reviewPromptManager = ReviewPromptManager(activity)
        val custom = customSudoku
        if (custom == null) finishRegularGame(duration) else finishCustomGame(custom, duration)
    }

    /** Stores the time under the assists of the save, which the game then no longer needs. */
    private fun finishRegularGame(duration: Long) {
        // Must be read before deleteByDifficulty below removes it. With no save, every assist
        // counts as off.
        val saved = getUnfinishedSudoku(activity, difficulty)
        val timeArgs = SudokuTimeArgs(
            difficulty,
            saved?.digitHighlight ?: false,
            saved?.remainingDigitCount ?: false,
            saved?.automaticPencilRemoval ?: false,
            saved?.validation ?: false
        )
        val time = SudokuTime(difficulty, System.currentTimeMillis(), duration).apply {
            digitHighlightEnabled = timeArgs.digitHighlight
            remainingDigitCountEnabled = timeArgs.remainingDigitCount
            automaticPencilRemovalEnabled = timeArgs.automaticPencilRemoval
            validationUsed = timeArgs.validated
        }
        // The id of the new row is handed to the leaderboard prompt with the assists.
        val id = SudokuTimeStore.insert(time, activity)
        // Runs after the time is stored, so the assists above came from the save.
        deleteByDifficulty(activity, difficulty)
        showPrompt(LeaderboardPrompt(createPromptContext(), LeaderboardPromptArgs(timeArgs, id, ::closeFinishedGame), theme))
    }

    /** Offers the review prompt, when it may show, over the screen the game goes back to. */
    private fun closeFinishedGame() {
        reviewPromptManager?.takeIf { it.isReviewReady() }?.let { showPrompt(it.createPrompt(createPromptContext(), theme)) }
        navigateBack()
    }

    /** Keeps the better of the new and the recorded time in the row, and drops its unfinished game. */
    private fun finishCustomGame(custom: CustomSudoku, duration: Long) {
        val now = System.currentTimeMillis()
        val previousRecord = custom.recordDuration
        // The first finish is always a record, and an equal time is not one. For example, 95000
        // after 95000 keeps the old record and its recordCreated.
        val isRecord = previousRecord == null || duration < previousRecord
        updateCustomSudoku(
            custom.copy(
                lastTouched = now,
                unfinishedSudokuString = null,
                unfinishedDuration = null,
                recordDuration = if (isRecord) duration else previousRecord,
                recordCreated = if (isRecord) now else custom.recordCreated
            )
        )
        // Another sudoku paused earlier stays the one that the main menu resumes.
        if (activity.getLastPausedCustomSudokuId() == custom.id) activity.setLastPausedCustomSudokuId(null)
        // Shows the record from before this game, which may be null.
        showPrompt(SudokuFinishedPrompt(custom.name, duration, previousRecord, ::navigateBack, createPromptContext(), theme))
    }

    private fun showHelp() {
        showPrompt(
            HelpPrompt(
                createPromptContext(),
                theme,
                true,
                activity.getHintCount(),
                ::giveHint,
                { boardController.tryFillCandidates() },
                { boardController.checkSolved() },
                { boardController.resetBoard() },
                {}
            )
        )
    }

    /** A hint uses one of the player's hints, or when none is left, a rewarded ad. */
    private fun giveHint() {
        // A stored hint is used up before the hint is given. Without stored hints, the hint is
        // given only from the ad's callback.
        if (activity.getHintCount() > 0) {
            activity.useHint()
            boardController.giveHint()
        } else {
            showAd(AdType.REWARDED, { boardController.giveHint() })
        }
    }

    override fun onCellSelected(index: Int, cell: Cell): Boolean = boardController.onCellSelected(index, cell)

    override fun onEnterAnimationEnd(onComplete: () -> Unit) {
        onComplete()
    }
}
