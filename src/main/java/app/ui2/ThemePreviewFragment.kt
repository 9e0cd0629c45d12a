package app.ui2

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.game.ui.SudokuGameFragment
import app.screen.ScreenArgs
import app.sudoku.util.loadLayoutSettingsSudoku
import app.theme.Theme
import app.theme2.getFreeThemes
import app.theme2.getPremiumThemes
import app.util2.TimeConfig
import ee.britebex.android.dustlandsudoku.R
import sudoku.model.Sudoku
import sudoku2.Difficulty

/**
 * Previews a theme pack on a Sudoku game screen by cycling through its themes.
 * The theme that was active before the preview is applied again when the screen is destroyed.
 * */
class ThemePreviewFragment(
    private val themeSkuId: String,
    private val themePackName: String,
    args: ScreenArgs,
    theme: Theme
) : SudokuGameFragment(
    args,
    args.activity.loadLayoutSettingsSudoku(),
    theme
) {

    override val layoutResId = R.layout.theme_preview

    /**
     * Copied when the fragment is built, so onDestroyUi can restore the theme that was active
     * before the preview.
     */
    private val previousTheme = theme.copy()

    private lateinit var themes: List<Theme>
    private var themeIndex = 0

    private lateinit var handler: ThemeHandler

    /**
     * Only the "amoled_themes" SKU gets the premium list; any other SKU previews the free themes.
     */
    private fun loadThemes() = if (themeSkuId == "amoled_themes") {
        getPremiumThemes(activity)
    } else {
        getFreeThemes(activity)
    }

    override fun getResultBundle() = Bundle().apply {
        putString("theme_sku_id", themeSkuId)
        putString("theme_pack_name", themePackName)
    }

    override fun logGameStarted(difficulty: Difficulty, forced: Boolean) {}

    override fun logGameResumed(difficulty: Difficulty) {}

    override fun startOrResume() {}

    /**
     * The passed duration is ignored; the preview always shows a stopped timer.
     */
    override fun setGameDuration(duration: Long) {
        with (timeCounter) {
            setDuration(TimeConfig.duration(150L))
            this.stop()
        }
    }

    override fun loadGameState(state: Sudoku) = with (boardController) {
        loadGame(state)
        digitSelectionView.activeDigit = 8
        buttonPencil.isActive = true
        sudokuBoardView.setHighlightableDigit(8)
    }

    override fun onDestroyUi() {
        setUiEnabled(true)
        // Ends the theme thread's loop; delayed messages still queued are never handled.
        handler.looper.quit()
        animateThemeGlobally(previousTheme)
        super.onDestroyUi()
    }

    override fun onResumeUi() {
        super.onResumeUi()
        // Each resume schedules one theme switch DELAY ms later.
        sendNextMessage(DELAY)
    }

    override fun onStartUi() {
        super.onStartUi()
        themes = loadThemes().filterNotNull()
        startThemeLoop()
    }

    // The themes are switched from a separate thread with its own looper. Its looper is ready
    // when the handler is made, so onResumeUi, which follows at once, can post to it.
    private fun startThemeLoop() {
        // The thread of an earlier start, stopped since, ends before a new one takes its place.
        if (::handler.isInitialized) handler.looper.quit()
        val looperThread = HandlerThread(TAG).apply { start() }
        handler = ThemeHandler(looperThread.looper) {
            showNextTheme()
        }
    }

    private fun showNextTheme() {
        // The index wraps to 0 after the last theme, so the themes repeat in order; an empty list
        // throws here.
        val theme = themes[themeIndex++]
        if (themeIndex >= themes.size) themeIndex = 0
        // The next switch is scheduled only from the completion callback, so switches never
        // overlap.
        switchTheme(theme) {
            sendNextMessage(DELAY)
        }
    }

    private fun sendNextMessage(delayMillis: Long) {
        val message = Message().apply {
            what = 0
        }
        // One switch is pending at most, so a resume while the chain runs starts no second chain.
        handler.removeMessages(0)
        handler.sendMessageDelayed(message, delayMillis)
    }

    private class ThemeHandler(
        looper: Looper,
        private val onNextTheme: () -> Unit
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> onNextTheme()
            }
        }
    }

    companion object {
        private val TAG = ThemePreviewFragment::class.java.simpleName
        private const val DELAY = 500L
    }
}
