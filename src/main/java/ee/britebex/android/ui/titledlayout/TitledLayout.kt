/*
 * Frame that inflates titled_layout, a scrolling page with a title between spacers, a width-capped
 * content row and an insets overlay, and sends later children into child_container. readAttributes
 * runs before initView, so title and maxWidth are stored first and applied once the views are
 * bound or measured. Each onMeasure sizes the spacers from the offered height and reapplies the
 * max width. Assigning theme passes it to the title, the scroll edge effect and the overlay.
 */
package ee.britebex.android.ui.titledlayout

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.Insets
import app.theme.Theme
import app.theme.Themeable
import app.util2.dpToPxInContext
import app.util2.getLayoutInflater
import app.util2.setHeight
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.insetsoverlay.InsetsOverlay
import ee.britebex.android.view.scrollview.StoppableScrollView
import ee.britebex.android.view.text.TextView

class TitledLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int): FrameLayout(context, attrs, defStyleAttr), Themeable {

    private lateinit var scrollView: StoppableScrollView
    private lateinit var topSpace: View
    private lateinit var bottomSpace: View
    private lateinit var titleView: TextView
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var contentRow: LinearLayout
    /**
     * Nullable so that addView, which is called while titled_layout itself is inflated into this
     * frame, falls back to super until binding sets it.
     */
    private var childContainer: FrameLayout? = null

    private var maxWidth: Float = 0f

    private lateinit var insetsOverlay: InsetsOverlay

    var title: String = ""
        set(value) {
            field = value
            if (::titleView.isInitialized) {
                titleView.text = value
            }
        }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        readAttributes(attrs)
        initView()
    }

    override var theme: Theme = Theme()
        set(value) {
            field = value
            titleView.theme = value
            // setEdgeEffectColor exists only from API 29, so older devices keep the default edge
            // effect colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scrollView.setEdgeEffectColor(value.backgroundColor)
            }
            insetsOverlay.theme = theme
        }

    private fun bindViews() {
        scrollView = findViewById(R.id.scroll_view)
        topSpace = findViewById(R.id.top_space)
        bottomSpace = findViewById(R.id.bottom_space)
        titleView = findViewById(R.id.title)
        constraintLayout = findViewById(R.id.constraint_layout)
        contentRow = findViewById(R.id.content_row)
        childContainer = findViewById(R.id.child_container)
        insetsOverlay = findViewById(R.id.insets_overlay)
    }


    private fun initView() {
        context.getLayoutInflater().inflate(R.layout.titled_layout, this, true)
        bindViews()
        titleView.text = title
    }

    private fun readAttributes(set: AttributeSet?) {

        if (set == null) {
            return
        }

        context.theme.obtainStyledAttributes(
            set,
            R.styleable.TitledLayout,
            0, 0
        ).apply {
            title = getString(R.styleable.TitledLayout_title) ?: title
            // Defaults to 400 dp converted to pixels, so the value is kept in pixels.
            maxWidth = getDimension(R.styleable.TitledLayout_maxWidth, context.dpToPxInContext(400f))
            // Runs from the constructor before binding, so it returns early here and onMeasure
            // applies the width later.
            updateConstraints()
            recycle()
        }
    }

    private fun setupSpacerHeights(height: Int) {
        // For a 2000 px height and 60 px title text, the quarter is 500 and each spacer gets 470
        // px.
        val quarterHeight = (height * .25f).toInt()
        val spacerHeight = quarterHeight - (titleView.textSize/2f).toInt()
        bottomSpace.setHeight(spacerHeight)
        topSpace.setHeight(spacerHeight)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        childContainer?.let {
            it.addView(child, index, params)
        } ?: run {
            super.addView(child, index, params)
        }
    }

    fun scrollToTop() {
        scrollView.smoothScrollTo(0, 0)
    }

    fun applyInsets(insets: Insets, disableInsets: Boolean) {
        if (disableInsets) {
            // Only the bottom inset is switched off, and passing false does not turn it back on.
            insetsOverlay.setInsetsEnabled(bottom = false)
        }
        insetsOverlay.edgeInsets = insets
    }

    private fun updateConstraints() {
        if (!::constraintLayout.isInitialized) {
            return
        }

        val constraints = ConstraintSet().also {
            // Cloning copies the current constraints so that only the content row's max width
            // changes.
            it.clone(constraintLayout)
            it.constrainMaxWidth(R.id.content_row, maxWidth.toInt())
        }
        constraints.applyTo(constraintLayout)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spacer heights and constraints are updated before the children are measured, so the
        // pass measures them at their new sizes.
        setupSpacerHeights(MeasureSpec.getSize(heightMeasureSpec))
        updateConstraints()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getMaxWidth() = maxWidth

    fun setMaxWidth(width: Float) {
        maxWidth = width
        updateConstraints()
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollView.scrollingEnabled = enabled
    }

    companion object {
        private val TAG = TitledLayout::class.java.simpleName
    }

}
