/*
 * Shows one custom sudoku's name, creation date, record time and unfinished-game time, with
 * buttons to resume, play, edit, delete or close. loadContent must run findViews first, because
 * bindSudoku and applyTheme both read the lateinit view fields it sets. bindSudoku fills the
 * texts, sets row visibility and wires each button to a private handler. Each action handler
 * passes the same sudoku to its callback and then calls finish().
 */
package app.prompt2

import android.view.View
import prompt.BasePrompt
import prompt.PromptArgs
import app.sudoku.CustomSudoku
import app.theme.Theme
import app.util2.blend
import app.util2.formatDate
import app.util2.formatElapsed
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.drawable.ThemeableDrawable
import ee.britebex.android.view.text.TextView

class CustomSudokuPrompt(
    private val sudoku: CustomSudoku,
    private val onResumeClicked: (CustomSudoku) -> Unit,
    private val onPlayClicked: (CustomSudoku) -> Unit,
    private val onEditClicked: (CustomSudoku) -> Unit,
    private val onDeleteClicked: (CustomSudoku) -> Unit,
    args: PromptArgs,
    theme: Theme
) : BasePrompt(args, theme) {
    override val layoutResId = R.layout.custom_sudoku_prompt

    private lateinit var nameView: TextView

    private lateinit var createdIcon: ThemeableDrawable
    private lateinit var createdText: TextView

    private lateinit var recordContainer: View
    private lateinit var recordIcon: ThemeableDrawable
    private lateinit var recordText: TextView

    private lateinit var unfinishedContainer: View
    private lateinit var unfinishedIcon: ThemeableDrawable
    private lateinit var unfinishedText: TextView

    private lateinit var resumeButton: ThemeableButton

    private lateinit var playButton: ThemeableButton

    private lateinit var deleteButton: ThemeableButton

    private lateinit var editButton: ThemeableButton

    private lateinit var closeButton: ThemeableButton

    /**
     * The callback runs before finish(), so the caller gets the sudoku while this prompt is still
     * open; the other action handlers below follow the same order.
     */
    private fun resumeSudoku() {
        onResumeClicked(sudoku)

        finish()
    }

    private fun playSudoku() {
        onPlayClicked(sudoku)

        finish()
    }

    private fun deleteSudoku() {
        onDeleteClicked(sudoku)

        finish()
    }

    private fun editSudoku() {
        onEditClicked(sudoku)

        finish()
    }

    private fun close() {
        finish()
    }

    /**
     * Mixes the theme's background and shadow colors with weight 0.3f; passing it as a function
     * reference lets the delete and edit buttons compute the color from whatever Theme they are
     * given instead of from a fixed value.
     */
    private fun smallButtonContentColor(theme: Theme): Int {
        return blend(theme.backgroundColor, theme.shadowColor, 0.3f)
    }

    private fun bindSudoku() {
        // Read once and used twice: for the unfinished row's visibility and for the play button's
        // label.
        val hasUnfinished = sudoku.hasUnfinished()
        val recordDuration = sudoku.recordDuration

        nameView.text = sudoku.name
        createdText.text = formatDate(sudoku.timestampCreated, appLocale)

        // With no record the whole row is hidden, so the "-" fallback below is never visible in
        // that case.
        recordContainer.visibility = if (recordDuration == null) View.GONE else View.VISIBLE
        recordText.text = sudoku.recordDuration?.let { it.formatElapsed() } ?: "-"

        resumeButton.setOnClickListener { resumeSudoku() }

        unfinishedContainer.visibility = if (hasUnfinished) View.VISIBLE else View.GONE
        unfinishedText.text = sudoku.unfinishedDuration?.let { it.formatElapsed() } ?: "-"

        // When an unfinished game exists, resuming is the other option, so the play button is
        // labelled as starting a new game instead.
        playButton.text = if (hasUnfinished) getLocalizedString(R.string.button_new_game) else
            getLocalizedString(R.string.play)
        playButton.setOnClickListener { playSudoku() }

        deleteButton.setIdleContentColor(::smallButtonContentColor)
        deleteButton.setOnClickListener { deleteSudoku() }

        editButton.setIdleContentColor(::smallButtonContentColor)
        editButton.setOnClickListener { editSudoku() }

        closeButton.setOnClickListener { close() }
    }

    /**
     * Only the icons, texts and buttons are registered; the record and unfinished containers are
     * used just for visibility.
     */
    private fun applyTheme() {
        addThemeables(
            nameView,
            createdIcon,
            createdText,
            recordIcon,
            recordText,
            unfinishedIcon,
            unfinishedText,
            resumeButton,
            playButton,
            deleteButton,
            editButton,
            closeButton
        )
    }

    private fun findViews() {
        nameView = findView(R.id.name)
        createdIcon = findView(R.id.created_icon)
        createdText = findView(R.id.created_text)
        recordContainer = findView(R.id.record_container)
        recordIcon = findView(R.id.record_icon)
        recordText = findView(R.id.record_text)
        unfinishedContainer = findView(R.id.unfinished_container)
        unfinishedIcon = findView(R.id.unfinished_icon)
        unfinishedText = findView(R.id.unfinished_text)
        resumeButton = findView(R.id.resume_button)
        playButton = findView(R.id.play_button)
        deleteButton = findView(R.id.delete_button)
        editButton = findView(R.id.edit_button)
        closeButton = findView(R.id.close_button)
    }

    override fun loadContent() {
        findViews()
        bindSudoku()
        applyTheme()
    }
}
