/*
 * Shows a themed help dialog with buttons for hint, mismatches, validation, auto-notes and close,
 * each handing off to a callback supplied by the caller. loadContent looks up the views first,
 * then sets the button labels, the hint lock state and the listeners, and finally registers every
 * view as a themeable. The lateinit view fields are usable only after findViews has run, so that
 * order has to hold.
 */
package app.prompt2

import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.drawable.ThemeableDrawable
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs
import app.theme.Theme

class HelpPrompt(
    args: PromptArgs,
    theme: Theme,
    private val hintEnabled: Boolean,
    private val hintCount: Int?,
    private val onHintClicked: () -> Unit,
    private val onMismatchesClicked: () -> Unit,
    private val onValidateClicked: () -> Unit,
    private val onAutoNotesClicked: () -> Unit,
    private val onCancel: () -> Unit,
) : BasePrompt(args, theme) {
    private lateinit var promptIcon: ThemeableDrawable
    private lateinit var messageView: TextView
    private lateinit var hintButton: ThemeableButton
    private lateinit var mismatchesButton: ThemeableButton
    private lateinit var validateButton: ThemeableButton
    private lateinit var autoNotesButton: ThemeableButton
    private lateinit var closeButton: ThemeableButton

    override val layoutResId: Int = R.layout.help_prompt

    override fun loadContent() {
        // Must run first: setupButtons and bindViews read lateinit fields that only findViews
        // assigns, and reading them earlier throws.
        findViews()
        setupButtons()
        bindViews()
    }

    /**
     * Tapping the prompt area counts as cancelling, but unlike closeButton it does not call
     * finish here.
     */
    override fun onPromptClick() {
        onCancel()
    }

    private fun findViews() {
        promptIcon = findView(R.id.help_icon)
        messageView = findView(R.id.help_message)
        hintButton = findView(R.id.hint_button)
        mismatchesButton = findView(R.id.mismatches_button)
        validateButton = findView(R.id.validate_button)
        autoNotesButton = findView(R.id.auto_notes_button)
        closeButton = findView(R.id.close_button)
    }

    private fun bindViews() {
        addThemeables(
            promptIcon,
            messageView,
            hintButton,
            mismatchesButton,
            validateButton,
            autoNotesButton,
            closeButton,
        )
    }

    private fun setupButtons() {
        updateHintText()
        // The listener below is attached even when the button is locked.
        hintButton.isLocked = !hintEnabled
        // Each action runs its callback before finish, so the callback sees the prompt still
        // shown.
        hintButton.setOnClickListener {
            onHintClicked()
            finish()
        }
        mismatchesButton.setOnClickListener {
            onMismatchesClicked()
            finish()
        }
        validateButton.setOnClickListener {
            onValidateClicked()
            finish()
        }
        autoNotesButton.setOnClickListener {
            onAutoNotesClicked()
            finish()
        }
        closeButton.setOnClickListener {
            onCancel()
            finish()
        }
    }

    private fun updateHintText() {
        // A null count returns early, so the button keeps its layout text.
        val hintCount = hintCount ?: return
        // For example, a count of 3 gives "3", while a count of 0 or below uses the R.string.ad
        // string.
        val detailText = if (hintCount > 0) hintCount.toString() else getLocalizedString(R.string.ad)
        // String.format fills the localized pattern using the default locale.
        val hintText = String.format(getLocalizedString(R.string.hint_with_detail_pattern), detailText)
        hintButton.text = hintText
    }
}
