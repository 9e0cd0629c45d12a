/*
 * Sets up the shared sudoku game screen. It binds the board and digit picker views, routes their
 * callbacks to protected hooks that subclasses override, sizes the layout from activity settings,
 * and plays the enter animation. Every lateinit view is assigned in loadContent, so nothing that
 * reads those views may run before it. The constraints built during setup are saved, then applied
 * again when the animation starts. The end of the animation reaches the listener only through
 * onEnterAnimationEnd.
 */
package app.game.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.screen.AdScreen
import app.screen.ScreenArgs
import app.settings.getBoardBias
import app.settings.getHeight
import app.settings.getHorizontalBias
import app.settings.getWidth
import app.theme.Theme
import app.util2.applyInsetsPadding
import app.util2.fadeIn
import app.util2.runDelayed
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView
import sudoku.model.Cell
import sudoku.model.Sudoku

abstract class BaseGameScreen(args: ScreenArgs, theme: Theme) : AdScreen(args, theme) {

    protected lateinit var gameView: FrameLayout
    protected lateinit var uiBoundsWrapper: ConstraintLayout
    protected lateinit var rootConstraintLayout: ConstraintLayout
    private var sudokuControlsContainer: View? = null
    protected lateinit var sudokuBoardView: SudokuBoardView
    protected lateinit var digitSelectionView: DigitSelectionView

    // Root layout constraints captured after setup, re-applied before the enter animation.
    private var constraintSet = ConstraintSet()

    override fun loadContent() {
        // Views are bound first because setupListeners and registerThemeables read the lateinit
        // properties, which throw while still unassigned.
        bindViews()
        setupListeners()
        registerThemeables()
    }

    private fun bindViews() {
        gameView = findView(R.id.game_view)
        uiBoundsWrapper = findView(R.id.ui_bounds)
        rootConstraintLayout = findView(R.id.root_constraint_layout)
        sudokuControlsContainer = findView(R.id.sudoku_controls_container)
        sudokuBoardView = findView(R.id.sudoku_board_view)
        digitSelectionView = findView(R.id.digit_selection_view)
    }

    private fun setupListeners() {
        digitSelectionView.setOnDigitSelectedListener { digit ->
            dispatchDigitSelected(this, digit)
        }

        bindBoardListeners()
        applyLayoutConstraints()
    }

    private fun bindBoardListeners() {
        // The board gets an empty state and has game end disabled before any listener is attached.
        sudokuBoardView.loadState(Sudoku.empty(null))
        sudokuBoardView.setIsGameEndEnabled(false)
        // Each listener forwards through a companion dispatcher to an overridable hook, and the
        // Boolean that hook returns goes back to the board view.
        sudokuBoardView.setOnCellSelectedListener { index, cell ->
            dispatchCellSelected(this, index, cell)
        }
        sudokuBoardView.setOnCellLongPressedListener { index ->
            dispatchCellLongPressed(this, index)
        }
        sudokuBoardView.setOnCellDoubleTappedListener { index, cell ->
            dispatchCellDoubleTapped(this, index, cell)
        }
        sudokuBoardView.setOnStateChangedListener { board ->
            dispatchStateChanged(this, board)
        }

    }

    private fun applyLayoutConstraints() {
        val width = activity.getWidth()
        val height = activity.getHeight()
        val boardBias = activity.getBoardBias()
        val horizontalBias = activity.getHorizontalBias()

        // Each value is applied only when non-null, so a null value keeps the layout's own
        // constraint.
        val rootSet = ConstraintSet()
        rootSet.clone(uiBoundsWrapper)
        if (width != null) {
            rootSet.constrainWidth(R.id.root_constraint_layout, width)
        }
        if (height != null) {
            rootSet.constrainHeight(R.id.root_constraint_layout, height)
        }
        if (horizontalBias != null) {
            rootSet.setHorizontalBias(R.id.root_constraint_layout, horizontalBias)
        }
        rootSet.applyTo(uiBoundsWrapper)

        // The board's vertical bias belongs to rootConstraintLayout, so it needs a second set
        // cloned from that layout.
        val boardRootSet = ConstraintSet()
        boardRootSet.clone(rootConstraintLayout)
        if (boardBias != null) {
            boardRootSet.setVerticalBias(R.id.sudoku_board_view, boardBias)
        }
        boardRootSet.applyTo(rootConstraintLayout)
        // The snapshot is taken after both sets are applied, so prepareBoardForAnimation restores
        // exactly this layout.
        constraintSet.clone(rootConstraintLayout)
    }

    private fun registerThemeables() {
        addThemeables(sudokuBoardView, digitSelectionView)
    }

    override fun animateIn(animationListener: Animation.AnimationListener?, duration: Int) {
        runDelayed(10) {
            animateShowStart(animationListener, this)
            Unit
        }
    }

    /**
     * The steps are staggered with runDelayed. The board starts at once, the digit picker fades in
     * after 150, and onEnterAnimationEnd runs after 300, whatever the 500 ms board animation is
     * doing.
     */
    private fun startBoardAnimation(onComplete: () -> Unit) {
        animateBoardIn()
        runDelayed(150L) { fadeInDigitSelection(this) }
        runDelayed(300L) { invokeAfterAnimation(this, onComplete) }
    }

    private fun animateBoardIn() {
        // Moves the board from the offset and zero alpha set in prepareBoardForAnimation to
        // translationY 0 and full opacity, decelerating.
        sudokuBoardView.animate()
            .setDuration(500L)
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .alpha(1f)
            .start()
    }

    private fun prepareBoardForAnimation() {
        // Restores the constraints saved in applyLayoutConstraints before any view becomes
        // visible.
        constraintSet.applyTo(rootConstraintLayout)
        sudokuBoardView.apply {
            alpha = 0f
            visibility = View.VISIBLE
            // The start offset comes from a dimension resource, and animateBoardIn slides the
            // board from here to 0.
            translationY = this@BaseGameScreen.appResources.getDimension(R.dimen.sudoku_board_animation_translation)
            setGameEndNarrowLines(false)
        }
        digitSelectionView.apply {
            alpha = 0f
            visibility = View.VISIBLE
        }
        rootView.apply {
            visibility = View.VISIBLE
            alpha = 1f
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        rootConstraintLayout.applyInsetsPadding(getInsets())
    }

    /**
     * Only onCellSelected must be implemented. Long press and double tap return false by default,
     * and digit or sudoku changes do nothing unless overridden.
     */
    protected abstract fun onCellSelected(index: Int, cell: Cell): Boolean
    protected open fun onCellLongPressed(index: Int): Boolean = false
    protected open fun onCellDoubleTapped(index: Int, cell: Cell): Boolean = false
    protected open fun onDigitSelected(digit: Int) = Unit
    protected open fun onSudokuChanged(sudoku: Sudoku) = Unit
    /**
     * Receives the callback that fires the listener's onAnimationEnd, so an override must call
     * onComplete or the listener never gets the end event.
     */
    protected abstract fun onEnterAnimationEnd(onComplete: () -> Unit)

    companion object {
        private val TAG = BaseGameScreen::class.java.simpleName


        // The listener gets onAnimationStart before the views are reset and animated. Its end
        // event is tied to onEnterAnimationEnd through the passed callback.
        private fun animateShowStart(animationListener: Animation.AnimationListener?, screen: BaseGameScreen) {
            dispatchAnimationStart(animationListener)
            screen.prepareBoardForAnimation()
            screen.startBoardAnimation { notifyAnimationEnd(animationListener) }
        }

        private fun dispatchAnimationStart(animationListener: Animation.AnimationListener?) {
            // Null is passed as the Animation because no Animation object drives this sequence, so
            // listeners must accept null.
            animationListener?.onAnimationStart(null)
        }

        private fun notifyAnimationEnd(animationListener: Animation.AnimationListener?) {
            animationListener?.onAnimationEnd(null)
        }

        private fun fadeInDigitSelection(screen: BaseGameScreen) {
            screen.digitSelectionView.fadeIn(500L)
        }

        private fun invokeAfterAnimation(screen: BaseGameScreen, onComplete: () -> Unit) {
            screen.onEnterAnimationEnd(onComplete)
        }

        private fun dispatchCellSelected(screen: BaseGameScreen, index: Int, cell: Cell): Boolean {
            return screen.onCellSelected(index, cell)
        }

        private fun dispatchCellLongPressed(screen: BaseGameScreen, index: Int): Boolean {
            return screen.onCellLongPressed(index)
        }

        private fun dispatchCellDoubleTapped(screen: BaseGameScreen, index: Int, cell: Cell): Boolean {
            return screen.onCellDoubleTapped(index, cell)
        }

        private fun dispatchStateChanged(screen: BaseGameScreen, board: Sudoku) {
            screen.onSudokuChanged(board)
        }

        private fun dispatchDigitSelected(screen: BaseGameScreen, digit: Int) {
            screen.onDigitSelected(digit)
        }
    }
}
