/*
 * ReviewPrompt inflates review_prompt, and in loadContent it wires each of its three buttons to
 * its answer and hands the title, message and buttons to addThemeables so they draw in the
 * prompt's theme.
 */
package app.prompt

import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs

/**
 * Asks for a store review: Okay, Later or Never each runs its answer, then the prompt closes.
 */
class ReviewPrompt(
    private val onNeverClicked: () -> Unit,
    private val onLaterClicked: () -> Unit,
    private val onOkayClicked: () -> Unit,
    args: PromptArgs,
    theme: Theme
) : BasePrompt(args, theme) {
    override val layoutResId: Int = R.layout.review_prompt

    override fun loadContent() {
        // The map pairs each layout id with its callback, and map turns each pair into its button
        // so that the button list can go to addThemeables.
        val buttons = mapOf(
            R.id.review_okay_button to onOkayClicked,
            R.id.review_later_button to onLaterClicked,
            R.id.review_never_button to onNeverClicked
        ).map { (id, answer) ->
            findView<ThemeableButton>(id).apply {
                setOnClickListener {
                    answer()
                    finish()
                }
            }
        }
        // The spread passes the three buttons as separate arguments after the two texts.
        addThemeables(findView<TextView>(R.id.review_title), findView<TextView>(R.id.review_message), *buttons.toTypedArray())
    }
}
