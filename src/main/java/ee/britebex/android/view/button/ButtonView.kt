/*
 * Keeps what a themed button needs for drawing: label text, icon, three paints, flags read from
 * XML attributes, and colors worked out from the current theme on every read. applyAttributes
 * fills the text, icon, text size and the label, fill, outline and ripple flags from the
 * ThemeableButton styleable, and is the only place that sets labelEnabled, isFilled and
 * isOutlined. Assigning theme or labelProvider also passes the value to buttonState, so the two
 * stay in step. Tap timing is kept as lastTapTime and tapWindow, and isWithinTapWindow compares
 * them with a time the caller supplies.
 */
package ee.britebex.android.view.button

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import ee.britebex.android.view.ThemeHolder
import app.theme.Theme
import ui.appTypeface
import app.util2.dpToPxInContext
import app.util2.toPixels
import app.util2.withAlpha
import ee.britebex.android.dustlandsudoku.R

/**
 * Holds the style and state of a button: its text, icon, paints and the colors taken from the theme.
 */
open class ButtonView(context: Context) : ThemeHolder(context) {

    companion object {
        const val DEFAULT_DELAY = 200L
    }

    var pressAnim = true
    var fadeDuration = DEFAULT_DELAY

    var downTime = 0L
    var animated = false


    var onTap: (() -> Unit)? = null
    var clickListener: View.OnClickListener? = null

    /**
     * The window is half-open: with lastTapTime 1000 and tapWindow 100, a now of 1099 returns true
     * and 1100 returns false.
     */
    fun isWithinTapWindow(now: Long): Boolean {
        return now < lastTapTime + tapWindow
    }

    fun applyAttributes(attrs: AttributeSet?) {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ThemeableButton, 0, 0)
        // The TypedArray is recycled in finally, so a throwing attribute read still releases it.
        try {
            icon = ta.getDrawable(R.styleable.ThemeableButton_icon)?.mutate()
            text = ta.getString(R.styleable.ThemeableButton_text)
            labelEnabled = ta.getBoolean(R.styleable.ThemeableButton_labelEnabled, true)

            isFilled = ta.getBoolean(R.styleable.ThemeableButton_filled, false)

            fun getDefaultTextSize() = context.toPixels(15f).toInt()
            // Falls back to context.toPixels(15f) only when the attribute is absent.
            val textSize = ta.getDimensionPixelSize(R.styleable.ThemeableButton_textSize, getDefaultTextSize())

            textPaint.textSize = textSize.toFloat()
            isOutlined = ta.getBoolean(R.styleable.ThemeableButton_outlined, false)
            ripple = ta.getBoolean(R.styleable.ThemeableButton_ripple, false)

        } finally {
            ta.recycle()
        }
    }

    val activeColor get() = theme.selectedColor
    val inactiveColor get() = theme.selectedColor
    val accentColor get() = theme.backgroundColor
    /**
     * When the label is disabled, the tint is inactiveColor passed through withAlpha(0f) in place
     * of the highlight color.
     */
    val tintColor: Int get() = if (labelEnabled) theme.highlightColor else inactiveColor.withAlpha(0f)

    val borderColor get() = theme.shadowColor
    val hintColor get() = theme.hintColor
    val buttonTextColor get() = theme.buttonTextColor

    val backgroundStrokePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = context.dpToPxInContext(1f)
    }

    val backgroundFillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    val textPaint = Paint().apply {
        isAntiAlias = true
        typeface = appTypeface(context)
    }

    /**
     * Built from the theme held at construction; later theme changes reach it only through the
     * theme setter below.
     */
    open val buttonState = ButtonState(theme)

    var labelProvider: ((Theme) -> Int)? = null
        set(value) {
            field = value
            buttonState.labelProvider = value
        }

    /**
     * With no provider set, the label falls back to the theme's background color.
     */
    val labelColor: Int
        get() = labelProvider?.invoke(theme) ?: theme.backgroundColor

    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            buttonState.theme = value
        }


    var lastTapTime = 0L

    var tapWindow = 100L

    var text: String? = null
    var icon: Drawable? = null

    open val hasIcon: Boolean
        get() = icon != null

    // Uses a mutable copy so that tinting the icon does not affect other users of the resource
    fun setIconResource(resId: Int) {
        icon = context.getDrawable(resId)?.constantState?.newDrawable()?.mutate()
    }

    var labelEnabled: Boolean = true
        private set

    var isFilled = false
        private set
    var isOutlined = false
        private set

    var isToggled = false
    var isLocked = false

    /**
     * Read from the ripple attribute by applyAttributes, but left public so callers can change it
     * later.
     */
    var ripple = false

}
