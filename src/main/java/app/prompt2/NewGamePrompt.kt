/*
 * Confirmation prompt warning that starting a new game loses current progress. It builds
 * SimplePromptArgs with localized new-game and cancel labels and the warning message. It passes
 * onConfirmed and the optional onCancelled through unchanged.
 */
package app.prompt2

import prompt.PromptArgs
import app.prompt.SimplePromptArgs
import app.prompt.SimplePromptFragment
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R

class NewGamePrompt(onConfirmed: () -> Unit,
                    onCancelled : (() -> Unit)? = null,
                    args: PromptArgs,
                    theme: Theme) :
    SimplePromptFragment(
        args,
        SimplePromptArgs(
            args.context.getString(R.string.button_new_game),
            onConfirmed,
            args.context.getString(R.string.cancel),
            message = args.context.getString(R.string.prompt_message_progress_lost),
            onCancelled = onCancelled
        ),
        theme
    )
