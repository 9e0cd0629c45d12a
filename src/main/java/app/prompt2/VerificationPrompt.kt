/*
 * Shows a progress dialog that cannot be dismissed, with a title, a loading indicator and a cancel
 * button. loadContent finds the three views, wires up the cancel button and registers all three as
 * themeables. Within this class, only the cancel button closes the prompt, and it calls
 * onCancelClicked before finish.
 */
package app.prompt2

import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.loadingview.LoadingView
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs
import app.theme.Theme

class VerificationPrompt(
    private val onCancelClicked: () -> Unit,
    args: PromptArgs,
    theme: Theme,
) : BasePrompt(args, theme) {
    private lateinit var titleTextView: TextView
    private lateinit var loadingView: LoadingView
    private lateinit var buttonView: ThemeableButton

    /**
     * Overridden to false, which leaves the cancel button as this class's only way of closing the
     * prompt.
     */
    override val isDismissible: Boolean = false

    override val layoutResId: Int = R.layout.sudoku_verification_prompt

    override fun loadContent() {
        findViews()
        setupCancelButton()
        bindViews()
    }

    private fun setupCancelButton() {
        buttonView.setOnClickListener {
            cancelAndDismiss()
        }
    }

    private fun findViews() {
        titleTextView = findView(R.id.verifying_text_view)
        loadingView = findView(R.id.loading_view)
        buttonView = findView(R.id.cancel_button)
    }

    private fun bindViews() {
        addThemeables(titleTextView, loadingView, buttonView)
    }

    private fun cancelAndDismiss() {
        // The callback runs before finish, so the caller reacts while the prompt is still shown.
        onCancelClicked()
        finish()
    }
}
