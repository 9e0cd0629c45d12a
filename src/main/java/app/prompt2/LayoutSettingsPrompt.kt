/*
 * Lets the user adjust four layout values (width, height, vertical and horizontal position) with
 * sliders, reporting each slider change to the listener as it happens. Apply fades the settings
 * out, fades in a saved confirmation, then calls onApply with the slider values and finishes 300
 * ms later. Settings the args disallow are hidden, and if none is allowed a fail panel with an
 * okay button replaces the settings. Every view is a lateinit field, so findViews must run before
 * anything else reads them. Grabbing any slider knob dims the whole prompt until release.
 */
package app.prompt2

import android.os.Handler
import android.view.View
import android.widget.ImageView
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.slider.Slider
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs
import app.theme.Theme

class LayoutSettingsPrompt(
    args: PromptArgs,
    private val promptArgs: LayoutSettingsPromptArgs,
    theme: Theme
) : BasePrompt(args, theme) {
    interface SettingsListener {
        fun onClosed()

        fun onWidthChanged(value: Float)
        fun onHeightChanged(value: Float)
        fun onPositionChanged(value: Float)
        fun onHorizontalPositionChanged(value: Float)
        fun onApply(width: Float, height: Float, position: Float, horizontalPosition: Float)
    }

    override val layoutResId: Int = R.layout.layout_settings_prompt
    override var dismissible: Boolean = false
    /**
     * The setter re-tints the saved icon, which reads the lateinit savedIcon, so assigning a theme
     * relies on loadContent having already run.
     */
    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            applySavedIconTint()
        }

    private val listener = promptArgs.listener

    override fun onHideStart() {
        super.onHideStart()
        // This runs after the base hide start on every hide, so the listener hears onClosed after
        // an onApply as well as after cancel.
        listener.onClosed()
    }

    private lateinit var settingsContent: View
    private lateinit var widthText: TextView
    private lateinit var widthSlider: Slider
    private lateinit var heightText: TextView
    private lateinit var heightSlider: Slider
    private lateinit var positionText: TextView
    private lateinit var positionSlider: Slider
    private lateinit var horizontalPositionText: TextView
    private lateinit var horizontalPositionSlider: Slider
    private lateinit var resetHorizontalButton: ThemeableButton
    private lateinit var cancelButton: ThemeableButton
    private lateinit var applyButton: ThemeableButton
    private lateinit var savedContent: View
    private lateinit var savedIcon: ImageView
    private lateinit var failContent: View
    private lateinit var failText: TextView
    private lateinit var okayButton: ThemeableButton

    /**
     * findViews comes first because every later step reads the views it assigns; the slider
     * callbacks are attached before the initial values are set.
     */
    override fun loadContent() {
        findViews()
        applySavedIconTint()
        bindSliders()
        updateVisibility()
        bindButtons()
        setupPromptViews()
    }

    private fun applySavedIconTint() {
        val bg = theme.backgroundColor
        // MULTIPLY scales each colour channel of the icon by the background colour, so white parts
        // of the icon take the background colour.
        savedIcon.setColorFilter(bg, android.graphics.PorterDuff.Mode.MULTIPLY)
    }

    private fun bindButtons() {
        resetHorizontalButton.setOnClickListener { resetHorizontalPosition() }
        applyButton.setOnClickListener { applyChanges() }
        cancelButton.setOnClickListener { finish() }
        okayButton.setOnClickListener { finish() }
    }

    private fun resetHorizontalPosition() {
        horizontalPositionSlider.setValue(0.5f)
        // The listener is called directly here with the same 0.5, so it hears the reset even if
        // setValue does not fire onValueChanged.
        listener.onHorizontalPositionChanged(0.5f)
    }

    private fun applyChanges() {
        // A second tap while the settings fade out applies nothing more.
        applyButton.setOnClickListener(null)
        // The chain runs settings fade-out, then saved fade-in, then onApply, then finish after a
        // 300 ms delay.
        animateOutSettings {
            // The values are read when the fade-in ends, not at the moment of the tap.
            listener.onApply(
                widthSlider.getValue(),
                heightSlider.getValue(),
                positionSlider.getValue(),
                horizontalPositionSlider.getValue()
            )
            // Close shortly after the saved confirmation has been shown
            Handler().postDelayed({ finish() }, 300)
        }
    }

    private fun bindSliders() {
        // All four sliders share the same grab and release handlers, so dragging any of them dims
        // the prompt.
        for (slider in listOf(
            widthSlider,
            heightSlider,
            positionSlider,
            horizontalPositionSlider
        )) {
            slider.onKnobGrabbed = ::onKnobGrabbed
            slider.onKnobReleased = ::onKnobReleased
        }

        widthSlider.onValueChanged = { listener.onWidthChanged(it) }
        heightSlider.onValueChanged = { listener.onHeightChanged(it) }
        positionSlider.onValueChanged = { listener.onPositionChanged(it) }
        horizontalPositionSlider.onValueChanged = { listener.onHorizontalPositionChanged(it) }
        // If setValue reports changes, the listener hears these initial values too, since the
        // callbacks are already attached.
        widthSlider.setValue(promptArgs.initialWidth)
        heightSlider.setValue(promptArgs.initialHeight)
        positionSlider.setValue(promptArgs.initialPosition)
        horizontalPositionSlider.setValue(promptArgs.initialHorizontalPosition)
    }

    private fun findViews() {
        settingsContent = findView(R.id.layout_settings_prompt_settings)
        widthText = findView(R.id.width_text)
        widthSlider = findView(R.id.width_slider)
        heightText = findView(R.id.height_text)
        heightSlider = findView(R.id.height_slider)
        positionText = findView(R.id.position_text)
        positionSlider = findView(R.id.position_slider)
        horizontalPositionText = findView(R.id.horizontal_position_text)
        horizontalPositionSlider = findView(R.id.horizontal_position_slider)
        resetHorizontalButton = findView(R.id.reset_horizontal_position_button)
        cancelButton = findView(R.id.cancel_button)
        applyButton = findView(R.id.apply_button)
        savedContent = findView(R.id.layout_settings_prompt_saved)
        savedIcon = findView(R.id.layout_settings_saved_icon)
        failContent = findView(R.id.layout_settings_prompt_not_available)
        failText = findView(R.id.layout_settings_fail_text)
        okayButton = findView(R.id.okay_button)
    }

    /**
     * For example, if only height is allowed, width, position and horizontal rows are hidden,
     * compatible becomes true and the settings stay shown.
     */
    private fun updateVisibility() {
        // The fail content is shown only when no setting is allowed
        var compatible = false
        if (!promptArgs.isWidthAllowed) {
            widthText.visibility = View.GONE
            widthSlider.visibility = View.GONE
        } else {
            compatible = true
        }

        if (!promptArgs.isHeightAllowed) {
            heightText.visibility = View.GONE
            heightSlider.visibility = View.GONE
        } else {
            compatible = true
        }

        if (!promptArgs.isPositionAllowed) {
            positionText.visibility = View.GONE
            positionSlider.visibility = View.GONE
        } else {
            compatible = true
        }

        if (!promptArgs.isHorizontalPositionAllowed) {
            horizontalPositionText.visibility = View.GONE
            horizontalPositionSlider.visibility = View.GONE
            // The reset button belongs to the horizontal row, so it is hidden with it.
            resetHorizontalButton.visibility = View.GONE
        } else {
            compatible = true
        }

        // When at least one setting is allowed, failContent keeps whatever visibility the layout
        // gives it.
        if (!compatible) {
            failContent.visibility = View.VISIBLE
            settingsContent.visibility = View.GONE
        }
    }

    private fun animateOutSettings(callback: () -> Unit) {
        // ViewPropertyAnimator starts on its own, so no start() call is needed here.
        settingsContent.animate()
            .alpha(0f)
            .withEndAction { showSavedContent(callback) }
    }

    private fun showSavedContent(callback: () -> Unit) {
        savedContent.apply {
            // Alpha is set to zero before the view becomes visible, so it never flashes at full
            // opacity.
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).withEndAction { callback() }
        }
    }

    private fun onKnobReleased() {
        // promptLayout is nullable, so release and grab do nothing when it is absent.
        promptLayout?.animate()?.alpha(1f)?.start()
    }

    private fun onKnobGrabbed() {
        // The prompt drops to 40% opacity while a knob is held, so the layout being adjusted stays
        // visible behind it.
        promptLayout?.animate()?.alpha(0.4f)?.start()
    }

    private fun setupPromptViews() {
        // savedIcon is left out here because the theme setter tints it directly; settingsContent
        // and savedContent are not themed.
        addThemeables(
            widthText,
            widthSlider,
            heightText,
            heightSlider,
            positionText,
            positionSlider,
            horizontalPositionText,
            horizontalPositionSlider,
            resetHorizontalButton,
            cancelButton,
            applyButton,
            failText,
            okayButton
        )
    }
}
