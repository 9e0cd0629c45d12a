/*
 * Holds the listener, the four starting slider values and the per-setting flags that the prompt
 * reads while loading.
 */
package app.prompt2

data class LayoutSettingsPromptArgs(
    val listener: LayoutSettingsPrompt.SettingsListener,
    val initialWidth: Float,
    val initialHeight: Float,
    val initialPosition: Float,
    val initialHorizontalPosition: Float,
    val isWidthAllowed: Boolean,
    val isHeightAllowed: Boolean,
    val isPositionAllowed: Boolean,
    val isHorizontalPositionAllowed: Boolean
)
