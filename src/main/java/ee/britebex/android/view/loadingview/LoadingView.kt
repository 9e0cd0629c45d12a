/*
 * Loading indicator view that wires params, bounds, animation and drawer together and offers
 * start, immediate stop and deferred stop.
 */
package ee.britebex.android.view.loadingview

import android.content.Context
import android.util.AttributeSet
import ee.britebex.android.view.ThemedView

class LoadingView(context: Context, attrs: AttributeSet) : ThemedView(context, attrs) {

    override val params = LoadingParams(context)
    override val bounds = LoadingBounds(params)
    private val animation = LoadingAnimation(params)
    override val drawer = LoadingDrawer(params, bounds, animation, this)

    /**
     * Runs from a drawer frame: it clears the stored callback, stops the view, then calls the
     * caller's callback.
     */
    private fun stopAndNotify(view: LoadingView, callback: (() -> Unit)?) {
        view.params.callback = null
        view.setRunning(false)
        callback?.invoke()
    }

    fun start() = setRunning(true)

    fun stopWithCallback(callback: (() -> Unit)?) {
        // Not immediate: drawing continues until the current cycle wraps past this call.
        params.deferCallback { stopAndNotify(this, callback) }
    }

    fun setRunning(running: Boolean) {
        if (running) params.start() else params.stop()
        // The redraw restarts the drawer's frame loop when running is turned on.
        invalidate()
    }

}
