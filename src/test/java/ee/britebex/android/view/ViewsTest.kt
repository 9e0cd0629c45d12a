/*
 * Robolectric tests that build the app's custom views, give them an exact size and position with
 * sized, and then either drive them with touch sequences from gesture or draw them onto a
 * recording Canvas. Each test checks the listener calls, selections, values or texts that result.
 * Tests that depend on time move the main looper's clock with shadowOf(...).idle or idleFor, so
 * work a view posts, delayed or not, runs without real waiting. Every test makes its own views.
 * The only shared state is the application context and the attrs getter.
 */
package ee.britebex.android.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.theme2.getFreeThemes
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.ui.settingitem.SwitchSettingItem
import ee.britebex.android.ui.titledlayout.TitledLayout
import ee.britebex.android.view.adview.TextAdView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.slider.Slider
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.switchview.ThemeableSwitch
import ee.britebex.android.view.text.TextView
import ee.britebex.android.view.themeselector.ThemeSelector
import ee.britebex.android.view.timecounter.TimeCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, not a stored value, so each read builds a fresh AttributeSet with no attributes in
     * it.
     */
    private val attrs get() = Robolectric.buildAttributeSet().build()

    /**
     * Measures with EXACTLY specs and then lays out at the origin, so code that reads width or
     * height sees these numbers instead of the zero an unlaid view reports.
     */
    private fun <T : View> T.sized(width: Int, height: Int): T = apply {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /** Presses at the first point, moves through the others 10 ms apart and lifts at the last. */
    private fun View.gesture(vararg points: Pair<Float, Float>) {
        // Every event shares this downTime. Each later event is 10 ms after the one before, so
        // three points get the times start, start+10 and start+20.
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                // The index-0 branch is checked first, so a single point sends only DOWN with no
                // UP. Two points give DOWN then UP, which is a tap.
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // The arguments are downTime, eventTime, action, x, y and a metaState of 0.
            // Dispatching goes through the view's full touch path.
            dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10L, action, x, y, 0))
        }
    }

    @Test
    fun switchTogglesOnTapAndTellsItsListener() {
        val switch = ThemeableSwitch(context, attrs).sized(100, 50)
        val states = mutableListOf<Boolean>()
        switch.onSwitch = { states += it }
        // Two taps at the centre must report true and then false: one listener call per toggle,
        // carrying the new state.
        switch.gesture(50f to 25f, 50f to 25f)
        switch.gesture(50f to 25f, 50f to 25f)
        assertEquals(listOf(true, false), states)
    }

    @Test
    fun swipeSelectorMovesOnSwipeAndOnArrowTap() {
        val selector = SwipeSelectorView(context, attrs).sized(300, 60)
        selector.labels = listOf("Easy", "Medium", "Hard")
        val changes = mutableListOf<Int>()
        selector.onSelectionChanged = { changes += it }
        // A leftward drag of 200 px, from x=250 to x=50 in 50 px steps, must leave the selection
        // at 1.
        selector.gesture(250f to 30f, 200f to 30f, 150f to 30f, 100f to 30f, 50f to 30f)
        assertEquals(1, selector.selection)
        // A tap at x=280, near the right end of the 300 px width, must move the selection on to 2.
        selector.gesture(280f to 30f, 280f to 30f)
        assertEquals(2, selector.selection)
        // The listener gets each new index once, in order.
        assertEquals(listOf(1, 2), changes)
    }

    @Test
    fun sliderFollowsADragAndReportsItsValue() {
        val slider = Slider(context, attrs).sized(300, 50)
        var reported = -1f
        slider.onValueChanged = { reported = it }
        // The press at x=25 and the lift at x=150 give 0.5, which is 150 / 300, the lift position
        // over the full width. The listener must receive the same value.
        slider.gesture(25f to 25f, 150f to 25f, 150f to 25f)
        assertEquals(0.5f, slider.getValue(), 0.001f)
        assertEquals(0.5f, reported, 0.001f)
    }

    @Test
    fun buttonCallsItsListenerAndIgnoresTapsWhileLocked() {
        val button = ThemeableButton(context, attrs).sized(200, 60)
        var clicks = 0
        button.setOnClickListener { clicks++ }
        button.gesture(100f to 30f, 100f to 30f)
        button.isLocked = true
        // Runs anything the button posted with a delay of up to a second before the locked tap is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.gesture(100f to 30f, 100f to 30f)
        // Only the tap made before locking is counted.
        assertEquals(1, clicks)
    }

    @Test
    fun settingItemAndTitledLayoutInflateWithTheirAttributes() {
        // Sets the app's title and description attributes. The inflated title and description
        // children must show exactly these texts.
        val itemAttrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Sound").addAttribute(R.attr.description, "Plays clicks").build()
        val item = SwitchSettingItem(context, itemAttrs)
        assertEquals("Sound", item.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Plays clicks", item.findViewById<TextView>(R.id.description).text.toString())
        // The switch child must be visible.
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.switch_view).visibility)

        val layoutAttrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Settings").addAttribute(R.attr.maxWidth, "300dp").build()
        val layout = TitledLayout(context, layoutAttrs)
        layout.addView(item)
        assertEquals("Settings", layout.findViewById<TextView>(R.id.title).text.toString())
        // Under Robolectric's default density, 1 dp is 1 px, so "300dp" must read back as 300f.
        assertEquals(300f, layout.getMaxWidth(), 0.01f)
        // addView must place the child inside the child_container view, not directly in the
        // layout.
        assertEquals(layout.findViewById<View>(R.id.child_container), item.parent)

        // A text ad laid out without its text keeps the default one.
        assertEquals("AdView", TextAdView(context, attrs).getText())
    }

    @Test
    fun themeChooserClipsItsPagesToThePillButNotItsButton() {
        val chooser = ThemeSelector(context, attrs).sized(600, 60)
        chooser.themeChoice = getFreeThemes(context).filterNotNull()
        chooser.isExpanded = true
        // The fake Canvas tracks only the clip state. save pushes the current flag and returns the
        // depth before the push, which is the count restoreToCount later receives.
        val saved = ArrayDeque<Boolean>()
        var clipped = false
        val circlesClipped = mutableListOf<Boolean>()
        chooser.draw(object : Canvas() {
            override fun save() = saved.size.also { saved.addLast(clipped) }
            // Pops back to the saved depth, which restores the flag from that save. Example: save
            // at depth 0 pushes false, clipPath sets true, and restoreToCount(0) pops false again.
            override fun restoreToCount(saveCount: Int) { while (saved.size > saveCount) clipped = saved.removeLast() }
            override fun clipPath(path: Path) = true.also { clipped = true }
            // Records, for each circle drawn, whether a clip path was in force at that moment.
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circlesClipped += clipped }
        })
        // The first circle drawn must be under a clip and the last one outside any clip.
        assertTrue(circlesClipped.first())
        assertFalse(circlesClipped.last())
    }

    @Test
    fun timeCounterShowsElapsedTimeInItsFormat() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The counter is made the content of a fully set-up activity before any timing starts.
        val counter = TimeCounter(activity, attrs).also { activity.setContentView(it) }
        // 3 723 000 ms is 3723 s, which is 1 h, 2 min and 3 s.
        counter.setDuration(3_723_000L)
        // Idling runs the update the counter posted, so the text is current before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1H 2M 3S", counter.text.toString())
        counter.start()
        // Two seconds of running looper time add 2 s. Stopping and then idling flushes the last
        // update, giving 1H 2M 5S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        counter.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1H 2M 5S", counter.text.toString())

        // Started again, it goes on from the stopped time, without the time between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        counter.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        counter.stop()
        shadowOf(Looper.getMainLooper()).idle()
        // One more second of running adds exactly 1 s. The 5 s spent stopped are not counted.
        assertEquals("1H 2M 6S", counter.text.toString())
    }
}
