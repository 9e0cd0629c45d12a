/*
 * Holds the text, icon, callbacks and dismissibility for a simple prompt; only positiveAction has
 * no default.
 */
package app.prompt

data class SimplePromptArgs(
    val positiveAction: String,
    val positiveListener: (() -> Unit)? = null,
    val negativeAction: String? = null,
    val iconId: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val onClosed: (() -> Unit)? = null,
    val onCancelled: (() -> Unit)? = null,
    val isDismissible: Boolean = true
)
