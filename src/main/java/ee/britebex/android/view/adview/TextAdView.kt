/*
 * Text ad view with a close icon that wires AdParams, AdBounds, AdDrawer and AdGestureHandler into
 * ThemedView and acts as their AdListener. A tap plays a click sound, then calls the matching
 * optional callback set through the getter and setter pairs. The text and the background flag come
 * from layout attributes.
 */
package ee.britebex.android.view.adview

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import ee.britebex.android.view.ThemedView
import app.util2.spToPx
import ui.appTypeface
import ee.britebex.android.dustlandsudoku.R

class TextAdView(context: Context, set: AttributeSet)
    : ThemedView(context, set), AdListener {
    override val params = AdParams(context)
    override val bounds = AdBounds(params)
    override val drawer = AdDrawer(params, bounds)
    override val gestures: AdGestureHandler
            = AdGestureHandler(bounds, this)

    init {
        // The property initializers above have already run, so the detectors can now be bound to
        // the AdGestureHandler.
        recreateDetectors()
        setParams(set)
    }

    fun getOnAdClicked(): (() -> Unit)? {
        return onAdClickedListener
    }

    fun setOnAdClicked(value: (() -> Unit)?) {
        onAdClickedListener = value
    }

    fun getOnCloseClicked(): (() -> Unit)? {
        return onCloseClickedListener
    }

    fun setOnCloseClicked(value: (() -> Unit)?) {
        onCloseClickedListener = value
    }

    fun getText() : String {
        return params.text
    }

    fun setText(value: String) {
        params.text = value
        // Layout is requested because the measured size follows the text's extent.
        requestLayout()
        postInvalidate()
    }

    /**
     * These initializers run after the init block, so if init set the callbacks they would be
     * reset to null.
     */
    private var onAdClickedListener: (() -> Unit)? = null
    private var onCloseClickedListener: (() -> Unit)? = null

    private fun playClickSound() {
        playSoundEffect(SoundEffectConstants.CLICK)
    }

    private fun setParams(set: AttributeSet) {
        params.paint.typeface = appTypeface(context)
        params.paint.textSize = spToPx(15f, context)

        val array = context.theme.obtainStyledAttributes(set, R.styleable.TextAdView, 0, 0)
        try {
            // A layout without the text attribute keeps the default text of AdParams.
            array.getString(R.styleable.TextAdView_text)?.let { params.text = it }
            // The background stays off unless the layout enables it.
            params.enabled = array.getBoolean(R.styleable.TextAdView_enabled, false)
        } finally {
            array.recycle()
        }
    }

    override fun onCloseClicked() {
        playClickSound()
        onCloseClickedListener?.invoke()
    }

    override fun onAdClicked() {
        playClickSound()
        onAdClickedListener?.invoke()
    }

}
