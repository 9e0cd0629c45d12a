/*
 * Shows a list of themes as a selector that the user expands with a button, scrolls or flings
 * through, and taps to pick a theme. All state sits in one ThemeState that the layout, animator,
 * renderer and gesture listener are built around. The gesture listener calls back into this view
 * through SelectorCallbacks, and each callback changes the shared state and then asks for a
 * redraw, which the renderer draws from that state. While the selector is expanded, each touch
 * restarts a ten-second timer. The timer runs as message 0 on a main-looper Handler and collapses
 * the selector when it fires.
 */
package ee.britebex.android.view.themeselector

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.animation.DrawerAnimator
import app.animation.SelectorCallbacks
import app.animation.SelectorGestureListener
import app.animation.ThemeRenderer
import app.animation.ThemeState
import app.animation.ToggleLayout
import app.theme.Theme
import app.theme.Themeable

class ThemeSelector(context: Context, attrs: AttributeSet) : View(context, attrs), Themeable,
    SelectorCallbacks {

    private val themeState = ThemeState(context)
    private val layout = ToggleLayout(themeState)
    private val animator = DrawerAnimator(themeState, layout)
    /**
     * The renderer is given a callback that posts an animation-synced invalidate, so it can ask
     * for further frames itself.
     */
    private val renderer = ThemeRenderer(themeState, layout, animator, context, { postInvalidateOnAnimation() })
    private val gestureDetector = GestureDetector(context, SelectorGestureListener(themeState, layout, this))
    private val handler = SelectorHandler(Looper.getMainLooper())
    /**
     * Uptime of the last write to isExpanded, read by hasBeenExpandedMoreThanMinuteAgo.
     */
    private var lastExpandedTime: Long = 0L

    var onThemeSelectedListener: ((Theme) -> Unit)? = null

    var themeChoice: List<Theme>
        get() = themeState.pages
        set(value) {
            themeState.pages = value
            invalidate()
        }

    /**
     * Only stored here; scheduleAutoCollapse and autoCollapse check it each time they run.
     */
    var doesAutoCollapse: Boolean
        get() = themeState.autoCollapse
        set(value) {
            themeState.autoCollapse = value
        }

    override var theme: Theme
        get() = themeState.theme
        set(value) {
            themeState.theme = value
            invalidate()
        }

    override fun onLongPress() {
        performLongClick()
    }

    private var activeThemeIndex: Int
        get() = themeState.selectedPage
        set(index) {
            themeState.selectedPage = index
            invalidate()

        }

    /**
     * Indexing throws if activeThemeIndex lies outside themeChoice, for example when the list is
     * empty.
     */
    val activeTheme: Theme
        get() = themeChoice[activeThemeIndex]


    val activeThemeName: String
        get() = themeChoice[activeThemeIndex].name

    /**
     * Falls back to index 0 when no theme has that name.
     */
    fun setActiveThemeName(value: String) = setActiveThemeWithName(value)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Spec sizes are used as given whatever the mode; with width 400 and 16px padding on each
        // side, the bounds span 16 to 384.
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)
        layout.bounds.left = paddingLeft.toFloat()
        layout.bounds.right = w.toFloat() - paddingRight
        layout.bounds.top = paddingTop.toFloat()
        layout.bounds.bottom = h.toFloat() - paddingBottom
        setMeasuredDimension(w, h)
        postInvalidate()
    }

    override fun onScroll(deltaPx: Float) {
        // A fixed-size layout halves the drag: a delta of 30px moves the offset by 15.
        val movement = if (layout.isResizable()) deltaPx else deltaPx / 2
        themeState.scrollOffset -= movement
        postInvalidate()
    }

    override fun onFling(velocityPx: Float) {
        // Halved the same way as scroll deltas before the animator receives it.
        val velocity = if (layout.isResizable()) velocityPx else velocityPx / 2
        animator.onDrag(velocity)
        postInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any touch while expanded pushes the auto-collapse back by a full ten seconds.
        if (isExpanded) scheduleAutoCollapse()

        if (gestureDetector.onTouchEvent(event)) return true

        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                // A release on the last segment while collapsed is left unconsumed; any other
                // release settles the pages and is consumed.
                if (!isExpanded && layout.lastSegment.contains(event.x, event.y)) {
                    false
                } else {
                    snapToNearest()
                    true
                }

            }

            else -> false
        }
    }

    fun collapse() {
        // The pending timer and settling are always stopped, but collapse animations run only if
        // the selector was expanded.
        cancelAutoCollapse()
        animator.stopSettle()
        if (isExpanded) {
            isExpanded = false
            animator.restartAnimations()
            postInvalidate()
        }
    }

    override fun onButtonClick() {
        isExpanded = !isExpanded
        if (isExpanded) {
            animator.cancelAnimations()
        } else {
            animator.restartAnimations()
        }
        // Only a fixed-size layout settles after the toggle.
        if (!layout.isResizable()) {
            animator.startSettle()
        }
        playClickSound()
        postInvalidate()
    }

    var isExpanded: Boolean
        get() = themeState.interactive
        set(value) {
            // On a collapsed-to-expanded change, the active index is first matched to the current
            // theme. This runs before lastExpandedTime is updated, so the sixty-second check
            // measures from the previous write: a previous write at 100000 and now 170000 gives
            // 170000 > 160000, so the scroll is re-centred.
            if (!isExpanded && value) {
                syncActiveIndexToTheme()
                if (hasBeenExpandedMoreThanMinuteAgo) {
                    clampScroll()
                }
                scheduleAutoCollapse()
            }
            themeState.interactive = value
            lastExpandedTime = SystemClock.uptimeMillis()
        }

    private val hasBeenExpandedMoreThanMinuteAgo: Boolean
        get() = SystemClock.uptimeMillis() > lastExpandedTime + 60000

    private fun autoCollapse() {
        // The flag is checked again here because auto-collapse may have been turned off, or the
        // selector collapsed, after the message was sent.
        if (isExpanded && doesAutoCollapse) {
            isExpanded = false
            animator.restartAnimations()
            postInvalidate()
        }
    }

    override fun onPress() = animator.stopSettle()

    override fun onPageSelected(index: Int) {
        // Sound, listener and settling happen only when the index really changed.
        if (selectThemeIndex(index)) {
            playClickSound()
            onThemeSelectedListener?.invoke(themeChoice[index])
            if (!layout.isResizable()) {
                animator.startSettle()
            }
        }
    }

    fun selectThemeIndex(index: Int): Boolean {
        if (index < 0 || index >= themeChoice.size) return false
        // Target positions take the old index, so they must be set before activeThemeIndex is
        // overwritten.
        if (activeThemeIndex == index) return false
        animator.setTargetPositions(activeThemeIndex, index)
        activeThemeIndex = index
        return true
    }

    fun snapToNearest() {
        if (!layout.isResizable()) {
            animator.startSettle()
            postInvalidate()
        }
    }

    fun clampScroll() {
        // The offset centres the selected item: with a segment size of 200 and an item centre of
        // 350 it is -250. It is then held between minOffset and maxSize.
        val selectedOffset = (layout.segmentSize() / 2) - layout.getItemCenter(activeThemeIndex)
        if (selectedOffset < layout.minOffset()) {
            themeState.scrollOffset = layout.minOffset()
        } else if (selectedOffset > layout.maxSize) {
            themeState.scrollOffset = layout.maxSize
        } else {
            themeState.scrollOffset = selectedOffset
        }
        postInvalidate()
    }

    private fun playClickSound() {
        playSoundEffect(android.view.SoundEffectConstants.CLICK)
    }

    private fun setActiveThemeWithName(themeName: String) {
        // The first theme with a matching name wins.
        for ((index, theme) in themeChoice.withIndex()) {
            if (theme.name == themeName) {
                activeThemeIndex = index
                return
            }
        }
        // Theme not found, reset.
        activeThemeIndex = 0
    }

    private fun syncActiveIndexToTheme() {
        for ((index, theme) in themeChoice.withIndex()) {
            // Themes are matched by colours rather than by name; with no match, the index is left
            // as it was.
            if (this.theme.equalsColors(theme)) {
                activeThemeIndex = index
                return
            }
        }
    }

    private fun scheduleAutoCollapse() {
        // Clearing first keeps at most one timer pending, and it still cancels an older timer when
        // auto-collapse is off.
        cancelAutoCollapse()
        if (!doesAutoCollapse) {
            return
        }
        // Handler times use the uptime clock, so time the device spends asleep does not count
        // toward the ten seconds.
        val collapseTime = SystemClock.uptimeMillis() + 10_000
        // Sent as message 0, which SelectorHandler runs and cancelAutoCollapse removes.
        handler.sendEmptyMessageAtTime(0, collapseTime)
    }

    private fun cancelAutoCollapse() {
        handler.removeMessages(0)
    }

    private inner class SelectorHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Message codes other than 0 go to the default Handler handling.
            if (msg.what == 0) {
                autoCollapse()
            } else super.handleMessage(msg)
        }
    }
}
