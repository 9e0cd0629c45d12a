package prompt

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme.Theme
import app.ui.BaseSkeletonActivity
import app.util2.blend
import app.util2.dpToPx
import ee.britebex.android.dustlandsudoku.R

/**
 * Base class for all prompts in the application.
 * 
 * A prompt is a UI element that is displayed to the user, typically as an overlay or dialog.
 * It can be configured to be dismissible and can contain different types of content.
 * 
 * This class extends [BaseSkeletonActivity] to provide common functionality for all prompts.
 */
abstract class BasePrompt(
    args: PromptArgs,
    theme: Theme
) : BaseSkeletonActivity(args.createDeps(), theme)
{
    /**
     * Whether the prompt may be dismissed by tapping outside of it.
     */
    protected open val dismissible = true
    
    /**
     * Determines if the prompt should be dismissed when tapping outside of it.
     */
    private var dismissOnTap = true
    
    /**
     * Root view of the prompt layout.
     */
    private val rootFrame = rootView as FrameLayout
    
    /**
     * The main layout container for the prompt.
     */
    protected var promptLayout: ConstraintLayout? = null
        private set
    
    /**
     * Scrollable container for the prompt content.
     */
    protected lateinit var promptScrollView: ScrollView
    
    /**
     * The actual content container within the prompt.
     */
    protected lateinit var promptContent: FrameLayout
    
    /**
     * Gets the layout resource ID for the prompt content.
     * @return The layout resource ID to be inflated as prompt content
     */
    protected abstract val layoutResId: Int

    /**
     * Checks if the prompt should be dismissed when tapping outside of it.
     * 
     * @return true if the prompt should be dismissed when tapping outside, false otherwise
     */
    open val isDismissible: Boolean
        get() = dismissible

    /**
     * Checks if the prompt has no layout.
     * 
     * @return true if the prompt has no layout, false otherwise
     */
    open fun hasNoLayout(): Boolean {
        return promptLayout == null
    }

    /**
     * Hook run once the prompt's content is inflated, before loadContent looks up its views.
     */
    protected open fun initViews() {}

    override fun onShowStart() {
        postUiReady()
    }
    
    override fun onHideStart() {
        postUiReady()
    }
    
    override fun prepareShow() {
        // The background template must be inflated and attached first, because inflateContent and
        // the click listeners below read promptContent and promptLayout, which attachLayout
        // assigns.
        attachLayout()

        inflateContent()
        initViews()
        // Consuming clicks on the content keeps taps inside the prompt from reaching the
        // background listener and dismissing it.
        promptContent.setOnClickListener { ignoreClick(it) }
        promptLayout?.setOnClickListener { onBackgroundClick(it) }

        // Apply the current theme
        applyTheme(theme)
    }
    
    /**
     * Hook method called before the prompt is dismissed by a tap on its background.
     * Subclasses can override this to provide custom click behavior.
     */
    protected open fun onPromptClick() {}

    private fun inflateContent() {
        // Clears views left from an earlier show before inflating, so repeated prepareShow calls
        // do not stack duplicate content.
        promptContent.removeAllViewsInLayout()
        val inflater: LayoutInflater = activity.layoutInflater
        inflater.inflate(layoutResId, promptContent, true)
    }

    private fun attachLayout() {
        val inflater: LayoutInflater = activity.layoutInflater
        // Inflating with rootFrame as parent but attachToRoot false gives the template its layout
        // params while the explicit addView controls when it is attached.
        val layoutTemplate = inflater.inflate(R.layout.prompt_background, rootFrame, false)
        rootFrame.addView(layoutTemplate)
        val layout = layoutTemplate as ConstraintLayout
        promptLayout = layout
        promptScrollView = layout.findViewById(R.id.prompt_scroll_view)
        promptContent = layout.findViewById(R.id.prompt_content)
    }
    
    override fun onShown() {
        closeUiOnMain()
    }

    override fun onHidden() {
        closeUiOnMain()
    }

    /**
     * Ignores click events to prevent propagation.
     * 
     * @param v The view that was clicked
     */
    private fun ignoreClick(v: View) {}

    /**
     * Handles background click events to dismiss the prompt if allowed.
     * 
     * @param v The background that was clicked
     */
    private fun onBackgroundClick(v: View) {
        // Both flags must allow it; isDismissible is open, so a subclass can turn off background
        // dismissal even though dismissOnTap stays true.
        if (!isDismissible || !dismissOnTap) return

        // The hook runs before dismiss so a subclass still sees the prompt attached.
        onPromptClick()
        finish()
    }

    /**
     * Applies the background color to the prompt.
     * 
     * @param theme The theme containing the colors to apply
     */
    private fun applyBackground(theme: Theme) {
        val color = theme.shadowColor
        val backgroundGradientColors = IntArray(2)
        backgroundGradientColors[0] = color
        // The two colors run from theme.shadowColor at the bottom to its shade at the top,
        // matching the BOTTOM_TOP orientation; the shade is the colour a fifth of the way to black.
        backgroundGradientColors[1] = blend(color, Color.BLACK, 0.2f)

        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            backgroundGradientColors
        )

        promptLayout?.background = gradientDrawable
    }

    /**
     * Applies the style to the prompt including background and border.
     * 
     * @param theme The theme containing the colors to apply
     */
    private fun applyStyle(theme: Theme) {
        // This cast throws ClassCastException unless the promptScrollView background in the
        // template layout is a GradientDrawable.
        val backgroundItemDrawable: GradientDrawable =
            promptScrollView.background as GradientDrawable
        backgroundItemDrawable.setColor(theme.shadowColor)
        // A 1 dp border is converted to whole pixels, so on a density of 2.75 the stroke is 2 px
        // after truncation.
        val strokeWidth = dpToPx(1f, activity).toInt()
        val colorBorder = theme.highlightColor
        backgroundItemDrawable.setStroke(strokeWidth, colorBorder)
    }

    /**
     * Applies the theme to the prompt.
     * 
     * @param theme The theme to apply
     */
    private fun applyTheme(theme: Theme) {
        applyStyle(theme)
        applyBackground(theme)
    }

    override fun animateIn(listener: Animation.AnimationListener?, duration: Int) {
        // With no attached layout, nothing animates and the listener is never called.
        promptLayout?.let {
            promptContent.alpha = 1f
            it.alpha = 0f
            it.visibility = View.VISIBLE
            // The layout starts 50 dp lower and fully transparent, then slides up to its resting
            // place while fading in.
            it.translationY = dpToPx(50f, activity)
            it.animate()
                .setDuration(duration.toLong())
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator())
                .translationY(0f)
                .setListener(ShowAnimatorListener(listener))
        }
    }
    
    override fun animateOut(listener: Animation.AnimationListener?, duration: Int) {
        promptLayout?.let {
            // Mirrors animateIn: slides down 50 dp while fading out, accelerating so the exit
            // speeds up.
            it.animate()
                .translationY(dpToPx(50f, activity))
                .alpha(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(duration.toLong())
                .setListener(HideAnimatorListener(listener, this, it))
        }
    }
    
    /**
     * Shows the prompt with an animation.
     * 
     * @param listener The animation listener for custom animation callbacks
     */
    fun showPrompt(listener: Animation.AnimationListener?) {
        start(listener)
    }
    
    override fun <T : View> findView(id: Int): T {
        promptLayout?.let {
            // Views are looked up only inside the attached prompt layout, which exists between
            // prepareShow and the end of the hide animation.
            return it.findViewById(id)
        } ?: throw IllegalStateException("Prompt background is not attached.")
    }
    
    override var theme: Theme
        /**
         * Gets the current theme of the prompt
         * @return The current theme
         */
        get() = super.theme

        /**
         * Sets the current theme of the prompt
         *
         * @param value The theme of the prompt
         */
        set(value) {
            super.theme = value
            // Setting the theme restyles the attached views at once; this needs promptScrollView
            // to be initialized, so it throws if set before prepareShow.
            applyTheme(value)
        }

    class ShowAnimatorListener(private val listener: Animation.AnimationListener?) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // The wrapped listener expects an Animation, which a property animator has none of, so
            // null is passed.
            listener?.onAnimationStart(null)
        }

        override fun onAnimationEnd(animation: Animator) {
            listener?.onAnimationEnd(null)
        }

        /**
         * Cancellation is not forwarded, so a cancelled show never reports an end to the listener.
         */
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
            listener?.onAnimationRepeat(null)
        }
    }

    class HideAnimatorListener(private val listener: Animation.AnimationListener?, private val prompt: BasePrompt, private val layout: ConstraintLayout) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            listener?.onAnimationStart(ScaleAnimation(prompt.activity, null))
        }

        override fun onAnimationEnd(animation: Animator) {
            // Once the hide finishes, the layout is detached and promptLayout cleared, so
            // hasNoLayout turns true and the next prepareShow attaches a fresh template.
            layout.visibility = View.GONE
            prompt.rootFrame.removeView(layout)
            prompt.promptLayout = null
            // A placeholder ScaleAnimation is passed instead of null, so this listener always
            // receives a non-null Animation.
            listener?.onAnimationEnd(ScaleAnimation(prompt.activity, null))
        }

        /**
         * A cancelled hide leaves the layout attached and promptLayout set.
         */
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
            listener?.onAnimationRepeat(ScaleAnimation(prompt.activity, null))
        }
    }

    companion object {
        private val simpleName = BasePrompt::class.java.simpleName
    }
}
