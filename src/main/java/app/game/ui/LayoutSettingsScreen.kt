/*
 * Shows a loaded sudoku and lets the user resize and move the board through a
 * LayoutSettingsPrompt. onShown measures the wrapper view and the minimum sizes, then after 300 ms
 * opens the prompt with the saved settings turned into slider fractions from 0 to 1. Each slider
 * callback clones the current constraints, changes one width, height or bias and applies it at
 * once. onApply turns the fractions back into pixels and biases and stores them on the activity.
 */
package app.game.ui

import android.os.Handler
import androidx.constraintlayout.widget.ConstraintSet
import app.settings.getBoardBias
import app.settings.getHeight
import app.settings.getHorizontalBias
import app.settings.getWidth
import app.settings.setBoardBias
import app.settings.setHeight
import app.settings.setHorizontalBias
import app.settings.setWidth
import app.sudoku.util.loadLayoutSettingsSudoku
import sudoku.model.Sudoku
import app.prompt2.LayoutSettingsPrompt
import app.prompt2.LayoutSettingsPromptArgs
import app.screen.ScreenArgs
import app.theme.Theme
import app.util2.TimeConfig
import ee.britebex.android.dustlandsudoku.R
import sudoku2.Difficulty

class LayoutSettingsScreen(
    args: ScreenArgs,
    theme: Theme
) : SudokuGameFragment(args, args.activity.loadLayoutSettingsSudoku(), theme),
    LayoutSettingsPrompt.SettingsListener{

    companion object {
        private val TAG = LayoutSettingsScreen::class.java.simpleName
    }

    /**
     * Filled by measureViews; every fraction and progress conversion depends on these, and they
     * are 0 until the first measurement.
     */
    private var minWidth = 0
    private var viewHeight = 0
    private var minHeight = 0
    private var viewWidth = 0

    private val layoutRes = R.layout.sudoku_layout_settings

    private fun measureAfterLayout() {
        measureViews()
    }

    private fun showSettingsPanel() {
        val args = LayoutSettingsPromptArgs(
            this,
            savedWidthRatio,
            savedHeightFraction,
            savedComplementFraction,
            savedOffsetFraction,
            hasExtraWidth(),
            canShrink(),
            fitsScreen(),
            isWide
        )
        showPrompt(LayoutSettingsPrompt(createPromptContext(), args, theme))
    }

    private val defaultWidth: Int get() =
        activity.resources.getDimensionPixelSize(R.dimen.default_sudoku_width)

    /**
     * Maps 0..1 linearly onto minHeight..viewHeight, truncating: minHeight 300, viewHeight 900 and
     * progress 0.5 give 600.
     */
    private fun heightForProgress(progress: Float): Int {
        return minHeight + ((viewHeight - minHeight) * progress).toInt()
    }

    /**
     * Inverse of heightForProgress for the saved height. Divides by zero when viewHeight equals
     * minHeight, so it must only be read after measureViews has run.
     */
    private val savedHeightFraction: Float get() {
        val height = activity.getHeight() ?: minHeight
        return (height - minHeight).toFloat() / (viewHeight - minHeight)
    }

    private val savedOffsetFraction: Float get() =
        activity.getHorizontalBias() ?: 0.5f

    /**
     * The vertical slider runs opposite to the stored bias, matching invertProgress in
     * onPositionChanged and onApply: a saved bias of 0.2 opens the slider at 0.8, and without a
     * saved bias both are 0.5.
     */
    private val savedComplementFraction: Float get() =
        1f - (activity.getBoardBias() ?: 0.5f)

    /**
     * Inverse of widthForProgress: with minWidth 200, viewWidth 1000 and a saved width of 600,
     * this gives 0.5.
     */
    private val savedWidthRatio: Float get() {
        val width = activity.getWidth() ?: defaultWidth
        return (width - minWidth).toFloat() / (viewWidth - minWidth)
    }

    private fun invertProgress(progress: Float): Float {
        return 1f - progress
    }

    private fun widthForProgress(progress: Float): Int {
        return minWidth + ((viewWidth - minWidth) * progress).toInt()
    }

    private fun canShrink(): Boolean {
        return viewHeight > minHeight
    }

    private val isWide: Boolean get() = hasExtraWidth()

    /**
     * True when either dimension can still change, or when the wrapper is no wider than the board
     * view is tall.
     */
    private fun fitsScreen(): Boolean {
        return (hasExtraWidth() || canShrink()) || viewWidth <= sudokuBoardView.height
    }

    private fun hasExtraWidth(): Boolean {
        return viewWidth > minWidth
    }

    protected override fun logGameStarted(difficulty: Difficulty, wasSaved: Boolean) {
    }

    protected override fun logGameResumed(difficulty: Difficulty) {
    }

    override val layoutResId: Int get() {
        return layoutRes
    }

    /**
     * Width and height are set on root_constraint_layout inside rootWrapper, while vertical
     * position is set on sudoku_board_view inside rootConstraintLayout. Cloning first keeps every
     * other constraint of that layout.
     */
    override fun onWidthChanged(progress: Float) {
        val width = widthForProgress(progress)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootWrapper)
        constraintSet.constrainWidth(R.id.root_constraint_layout, width)
        constraintSet.applyTo(rootWrapper)
    }

    override fun onPositionChanged(progress: Float) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootConstraintLayout)
        // Progress 1 becomes bias 0, which puts the board at the top.
        constraintSet.setVerticalBias(R.id.sudoku_board_view, invertProgress(progress))
        constraintSet.applyTo(rootConstraintLayout)
    }

    override fun onHorizontalPositionChanged(progress: Float) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootWrapper)
        constraintSet.setHorizontalBias(R.id.root_constraint_layout, progress)
        constraintSet.applyTo(rootWrapper)
    }

    /**
     * Only this call writes the activity settings; the change callbacks before it alter the live
     * layout alone.
     */
    override fun onApply(width: Float, height: Float, position: Float, horizontalPosition: Float) {
        activity.setWidth(widthForProgress(width))
        activity.setHeight(heightForProgress(height))
        activity.setBoardBias(invertProgress(position))
        activity.setHorizontalBias(horizontalPosition)
    }

    override fun onHeightChanged(progress: Float) {
        val height = heightForProgress(progress)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootWrapper)
        constraintSet.constrainHeight(R.id.root_constraint_layout, height)
        constraintSet.applyTo(rootWrapper)
    }

    override fun onClosed() {
        // navigateBack runs 150 ms after the prompt reports it closed, posted through a Handler on
        // the current thread's looper.
        Handler().postDelayed({ closeAfterDelay() }, 150)
    }

    private fun closeAfterDelay() {
        navigateBack()
    }

    /**
     * Reads the wrapper's current size, so the values reflect the layout at the moment of the
     * call.
     */
    private fun measureViews() {
        minWidth = activity.resources.getDimensionPixelSize(R.dimen.min_sudoku_width)
        minHeight = activity.resources.getDimensionPixelSize(R.dimen.min_sudoku_height)
        val view = rootWrapper
        viewWidth = view.width
        viewHeight = view.height
    }

    protected override fun startOrResume() {
        // We won't be starting or resuming anything in the settings screen
    }

    /**
     * The passed duration is not used; the counter gets TimeConfig.duration(150) and then starts.
     */
    protected override fun setGameDuration(duration: Long) {
        TimeConfig.duration(150).also { timeCounter.setDuration(it) }
        timeCounter.start()
    }

    protected override fun loadGameState(savedGame: Sudoku) {
        boardController.loadGame(savedGame)
    }

    /**
     * Measures at once and again from a 1 ms post. The panel opens 300 ms later, so its fractions
     * come from the later measurement.
     */
    override fun onShown() {
        super.onShown()
        Handler().postDelayed({ measureAfterLayout() }, 1L)
        measureViews()
        Handler().postDelayed({ showSettingsPanel() }, 300)
    }

}
