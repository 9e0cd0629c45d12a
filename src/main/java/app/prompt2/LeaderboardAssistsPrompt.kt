/*
 * Shows a prompt with three on/off assist options, each a tappable row whose bubble holds the
 * current choice. The bubbles start from the values in myArgs, and each row click flips its own
 * bubble. Only the apply button hands the three bubble states back through myArgs.onApply before
 * closing; cancel closes without calling it. loadContent must run findViews first, because every
 * later step reads lateinit views that would otherwise throw.
 */
package app.prompt2

import android.view.View
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.bubble.BubbleView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs

class LeaderboardAssistsPrompt(
    args: PromptArgs,
    private val myArgs: LeaderboardAssistsPromptArgs,
    theme: Theme
) : BasePrompt(args, theme) {

    override val layoutResId = R.layout.leaderboard_assists_prompt

    private lateinit var titleText: TextView
    private lateinit var subText: TextView
    /**
     * The three containers are the click targets for their rows; they are looked up but not passed
     * to addThemeables, unlike their text and bubble children.
     */
    private lateinit var highlightDigitContainer: View
    private lateinit var highlightDigitText: TextView
    private lateinit var highlightDigitBubble: BubbleView
    private lateinit var remainingDigitCountContainer: View
    private lateinit var remainingDigitCountText: TextView
    private lateinit var remainingDigitCountBubble: BubbleView
    private lateinit var automaticPencilRemovalContainer: View
    private lateinit var automaticPencilRemovalText: TextView
    private lateinit var automaticPencilRemovalBubble: BubbleView

    private lateinit var cancelButton: ThemeableButton
    private lateinit var applyButton: ThemeableButton

    private fun bindTexts() {
        addThemeables(
            titleText,
            subText,
            highlightDigitText,
            highlightDigitBubble,
            remainingDigitCountText,
            remainingDigitCountBubble,
            automaticPencilRemovalText,
            automaticPencilRemovalBubble,

            cancelButton,
            applyButton
        )
    }

    private fun findViews() {
        titleText = findView(R.id.leaderboard_assists_prompt_title)
        subText = findView(R.id.leaderboard_assists_prompt_subtext)
        highlightDigitContainer = findView(R.id.highlight_digit_container)
        highlightDigitText = findView(R.id.highlight_digit_text)
        highlightDigitBubble = findView(R.id.highlight_digit_bubble)
        remainingDigitCountContainer = findView(R.id.remaining_digit_count_container)
        remainingDigitCountText = findView(R.id.remaining_digit_count_text)
        remainingDigitCountBubble = findView(R.id.remaining_digit_count_bubble)
        automaticPencilRemovalContainer = findView(R.id.automatic_pencil_removal_container)
        automaticPencilRemovalText = findView(R.id.automatic_pencil_removal_text)
        automaticPencilRemovalBubble = findView(R.id.automatic_pencil_removal_bubble)
        cancelButton = findView(R.id.leaderboard_assists_prompt_cancel)
        applyButton = findView(R.id.leaderboard_assists_prompt_apply)
    }

    /**
     * Copies the starting flags into the bubbles; myArgs itself is never written back, so its
     * booleans stay the values the prompt was opened with.
     */
    private fun applyBubbleStates() {
        highlightDigitBubble.isActive = myArgs.isHighlightDigitEnabled
        remainingDigitCountBubble.isActive = myArgs.isRemainingDigitCountEnabled
        automaticPencilRemovalBubble.isActive = myArgs.isAutomaticPencilRemovalEnabled
    }

    override fun loadContent() {
        findViews()
        applyBubbleStates()
        setClickListeners()
        bindTexts()
    }

    private fun setClickListeners() {
        highlightDigitContainer.setOnClickListener {
            onHighlightDigitClicked()
        }
        remainingDigitCountContainer.setOnClickListener {
            onRemainingDigitCountClicked()
        }
        automaticPencilRemovalContainer.setOnClickListener {
            onAutomaticPencilRemovalClicked()
        }
        cancelButton.setOnClickListener {
            onCancelClicked()
        }
        applyButton.setOnClickListener {
            onApplyClicked()
        }
    }

    /**
     * Closes without calling onApply, so any toggles made in this prompt are dropped.
     */
    private fun onCancelClicked() = finish()

    /**
     * Arguments go in the order highlight digit, remaining digit count, automatic pencil removal,
     * matching the onApply parameters; for example, opening with all three off and tapping only
     * the second row sends false, true, false.
     */
    private fun onApplyClicked() {
        myArgs.onApply(
            highlightDigitBubble.isActive,
            remainingDigitCountBubble.isActive,
            automaticPencilRemovalBubble.isActive
        )
        finish()
    }

    /**
     * Each toggle only flips the bubble; the value reaches the caller only if apply is pressed
     * afterwards, and two taps leave it as it started.
     */
    private fun onHighlightDigitClicked() {
        highlightDigitBubble.isActive = !highlightDigitBubble.isActive
    }

    private fun onRemainingDigitCountClicked() {
        remainingDigitCountBubble.isActive = !remainingDigitCountBubble.isActive
    }

    private fun onAutomaticPencilRemovalClicked() {
        automaticPencilRemovalBubble.isActive = !automaticPencilRemovalBubble.isActive
    }
}
