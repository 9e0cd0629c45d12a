/*
 * Shows a running elapsed time as text and refreshes it once a second from a background thread.
 * Elapsed time comes from a start time kept in TickRunnable: while running it is now minus start,
 * and when stopped it is the frozen elapsedTime. start and setDuration both set the start time
 * back by the duration to show, so counting continues from that value. New text is posted to the
 * UI thread, because ticks arrive on the worker thread.
 */
package ee.britebex.android.view.timecounter

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import app.theme.Theme
import app.theme.Themeable
import app.util2.formatDuration
import ee.britebex.android.view.text.TextView
import ui.appTypeface

class TimeCounter(context: Context, attr: AttributeSet) : TextView(context, attr),
    Themeable {

    companion object {
        private val TAG = TimeCounter::class.java.simpleName
    }

    /**
     * Ticks on its own thread while the running flag is set and the thread is the latest one
     * started, so a thread still asleep from before a stop ends when a new start follows.
     */
    private class TickRunnable(private val onTick: () -> Unit) : Runnable {
        val isRunning: Boolean
            get() = running
        val startedAt: Long
            get() = startTime
        /**
         * Volatile so that a stop issued from the UI thread is seen by the ticking thread.
         */
        @Volatile private var running: Boolean = false
        private var startTime: Long = 0
        @Volatile var thread: Thread? = null

        fun setRunning(running: Boolean) {
            this.running = running
        }

        fun setStartTime(startTime: Long) {
            this.startTime = startTime
        }

        fun millisUntilNextTick(): Long {
            // Gives the time to the next whole second counted from the start: started at 10000 and
            // now 12300 gives 1000 - 300 = 700 ms.
            return 1000 - (SystemClock.uptimeMillis() - startTime) % 1000
        }

        override fun run() {
            while (running && thread === Thread.currentThread()) {
                onTick.invoke()
                try {
                    Thread.sleep(millisUntilNextTick())
                } catch (e: InterruptedException) {
                    // After an interrupt, the loop checks its flags again and carries on.
                    e.printStackTrace()
                }

            }
        }
    }

    private var dynamicFontSize = false
    /**
     * Holds the last computed elapsed time, and is the value shown once the counter stops.
     */
    private var elapsedTime = 0L
    private val ticker = TickRunnable(::onTick)


    val time: Long
        get() {
            if (isRunning) {
                // Reading time while running also updates the stored value.
                elapsedTime = elapsedSinceStart
            }
            return elapsedTime
        }

    private val elapsedSinceStart: Long
        get() = SystemClock.uptimeMillis() - startTime

    val isRunning: Boolean
        get() = ticker.isRunning

    private fun formatTime(ms: Long): String = formatDuration(ms)

    private val startTime: Long
        get() = ticker.startedAt

    init {
        gravity = Gravity.CENTER
        text = formatTime(0L)
        typeface = appTypeface(context)
    }

    override fun getTextSize(): Float {
        // Before layout the height is 0, so a dynamic size is then 0.
        return if (dynamicFontSize) height * 0.9f else super.getTextSize()
    }

    override var theme: Theme
        get() = super.theme
        set(theme) {
            // The setter applies only the text colour.
            setTextColor(theme.textColor)
        }

    private fun onTick() {
        refreshText()
    }


    /**
     * Set a duration to show as current elapsed time.
     * @param duration in ms
     */
    fun setDuration(duration: Long) {
        // Setting the start back makes the elapsed time equal the duration now: at uptime 50000
        // with 5000 ms, the start becomes 45000.
        val fake = SystemClock.uptimeMillis() - duration
        ticker.setStartTime(fake)
        elapsedTime = duration
        refreshText()
    }

    fun setDynamicFontSize(dynamic: Boolean) {
        dynamicFontSize = dynamic
    }

    fun start() {
        // The early return keeps a second ticking thread from starting.
        if (isRunning) return
        // Elapsed time goes on from the shown duration: 0 at first, the stopped time after a stop.
        ticker.setStartTime(SystemClock.uptimeMillis() - elapsedTime)
        refreshText()
        startTicking()
    }

    private fun startTicking() {
        ticker.setRunning(true)
        // The thread is recorded before it starts, so its run loop passes the identity check,
        // while any older thread fails that check and ends.
        Thread(ticker).also { ticker.thread = it }.start()
    }

    private fun stopTicking() {
        ticker.setRunning(false)
    }

    fun stop() {
        if (!isRunning) return
        stopTicking()
        // The ticking thread exits only after its current sleep, but the elapsed time is frozen at
        // this moment.
        elapsedTime = elapsedSinceStart
        refreshText()
    }

    private fun refreshText() {
        // Text is formatted on the calling thread and then applied on the UI thread.
        val newText = formatTime(this.time)
        post { text = newText }
    }
}
