/*
 * Covers each screen edge with a strip sized to the matching inset and colored with the theme's
 * shadow color at HIGH alpha. The constructor inflates the insets_overlay layout into this view
 * and looks up the four edge views, and every later setter needs them. Setting edgeInsets resizes
 * all four strips; setInsetsEnabled reapplies only the sides passed as non-null, and a disabled
 * side counts as an inset of 0. The initial Insets.NONE and Theme() values are stored without
 * running their setters, so the strips are not sized or colored until something is assigned.
 */
package ee.britebex.android.view.insetsoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import app.theme.Theme
import app.theme.Themeable
import app.util2.getLayoutInflater
import app.util2.setHeightOrHide
import app.util2.setWidthOrHide
import app.util2.withAlpha
import ee.britebex.android.dustlandsudoku.R

class InsetsOverlay: ConstraintLayout, Themeable {
    object Alpha {
        /**
         * Passed to withAlpha when the overlay color is built.
         */
        const val HIGH = 0.7f
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflateLayout()
    }
    /**
     * The two-argument form is the one XML inflation calls, and it passes 0 as the default style
     * attribute.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    var edgeInsets: Insets = Insets.NONE
        set(value) {
            field = value
            applyInsets()
        }
    override var theme = Theme()
        set(value) {
            field = value
            applyOverlayColor()
        }

    /**
     * For example, setInsetsEnabled(top = false) turns only the top strip off and reapplies it,
     * and the other three sides stay as they were.
     */
    fun setInsetsEnabled(left: Boolean?=null, top: Boolean?=null, right: Boolean?=null, bottom: Boolean?=null) {
        if(left != null) {
            leftEnabled = left
            applyLeftInset()
        }
        if(top != null) {
            topEnabled = top
            applyTopInset()
        }
        if(right != null) {
            rightEnabled = right
            applyRightInset()
        }
        if(bottom != null) {
            bottomEnabled = bottom
            applyBottomInset()
        }
    }


    /**
     * Every side starts enabled, so the raw inset values are used until a side is turned off.
     */
    private var leftEnabled = true
    private var topEnabled = true
    private var rightEnabled = true
    private var bottomEnabled = true


    /**
     * Assigned by findEdgeViews during construction; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftEdgeOverlay: View
    private lateinit var topEdgeOverlay: View
    private lateinit var rightEdgeOverlay: View
    private lateinit var bottomEdgeOverlay: View

    private fun findEdgeViews() {
        leftEdgeOverlay = findViewById(R.id.left_edge)
        topEdgeOverlay = findViewById(R.id.top_edge)
        rightEdgeOverlay = findViewById(R.id.right_edge)
        bottomEdgeOverlay = findViewById(R.id.bottom_edge)
    }

    private fun inflateLayout() {
        // Attaching to this view makes the layout's edge views its children, so findViewById can
        // reach them next.
        context.getLayoutInflater().inflate(R.layout.insets_overlay, this, true)
        findEdgeViews()
    }

    private fun applyInsets() {
        applyLeftInset()
        applyTopInset()
        applyRightInset()
        applyBottomInset()
    }

    /**
     * With edgeInsets.left at 48 and leftEnabled false this yields 0, which is then passed to
     * setWidthOrHide.
     */
    private val leftInset get() = if(leftEnabled) edgeInsets.left else 0
    private val topInset get() = if(topEnabled) edgeInsets.top else 0
    private val rightInset get() = if(rightEnabled) edgeInsets.right else 0
    private val bottomInset get() = if(bottomEnabled) edgeInsets.bottom else 0

    private val overlayColor get() = theme.shadowColor.withAlpha(Alpha.HIGH)

    private fun applyBottomInset() {
        bottomEdgeOverlay.setHeightOrHide(bottomInset)
    }

    private fun applyLeftInset() {
        leftEdgeOverlay.setWidthOrHide(leftInset)
    }

    private fun applyRightInset() {
        rightEdgeOverlay.setWidthOrHide(rightInset)
    }

    private fun applyTopInset() {
        topEdgeOverlay.setHeightOrHide(topInset)
    }

    private fun applyOverlayColor() {
        // One color is computed and shared by all four strips.
        overlayColor.let { overlay ->
            leftEdgeOverlay.setBackgroundColor(overlay)
            topEdgeOverlay.setBackgroundColor(overlay)
            rightEdgeOverlay.setBackgroundColor(overlay)
            bottomEdgeOverlay.setBackgroundColor(overlay)
        }
    }

    companion object {
        private val TAG = InsetsOverlay::class.java.simpleName
    }

}
