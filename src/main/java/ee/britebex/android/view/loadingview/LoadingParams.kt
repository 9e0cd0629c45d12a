/*
 * Holds the state the loading view's parts share: the cycle start time, the running flag and a
 * deferred stop request with its callback.
 */
package ee.britebex.android.view.loadingview

import android.content.Context
import android.os.SystemClock
import ee.britebex.android.view.ThemeHolder

class LoadingParams(context: Context) : ThemeHolder(context) {

    var startTime = SystemClock.uptimeMillis()
        private set

    internal var callback: (() -> Unit)? = null

    var isRunning = true
        private set

    var pendingSince: Long? = null
        private set

    fun deferCallback(callback: (() -> Unit)?) {
        // The drawer fires the callback once the cycle wraps past this moment.
        pendingSince = SystemClock.uptimeMillis()
        this.callback = callback
    }

    internal fun start() {
        isRunning = true
        // Restarting puts the cycle back at position 0 and drops any pending stop.
        startTime = SystemClock.uptimeMillis()
        pendingSince = null
    }

    internal fun stop() {
        isRunning = false
    }

}
