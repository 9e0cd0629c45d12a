/*
 * Carries the three starting assist flags and the callback that receives the chosen flags.
 */
package app.prompt2

data class LeaderboardAssistsPromptArgs(
    var isHighlightDigitEnabled: Boolean,
    var isRemainingDigitCountEnabled: Boolean,
    var isAutomaticPencilRemovalEnabled: Boolean,
    var onApply: (Boolean, Boolean, Boolean) -> Unit
)
