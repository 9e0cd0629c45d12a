/*
 * Draws the loading indicator as one round-capped line between two points that move along the
 * bounds at different rates for the current uptime. While params report running, each frame
 * refreshes the paint from the theme and fade, draws the line and requests another redraw, which
 * keeps the animation going. When a stop has been deferred, the first frame that finds the cycle
 * wrapped past the request time calls the stored callback instead of drawing.
 */
package ee.britebex.android.view.loadingview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.os.SystemClock
import ee.britebex.android.view.ViewDrawer
import redraw.Invalidator

class LoadingDrawer(private val params: LoadingParams,
                             private val bounds: LoadingBounds,
                             private val animation: LoadingAnimation,
                             redrawListener: Invalidator) : ViewDrawer(redrawListener) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The drawing paint takes the round cap of createPaint; updatePaint sets its width, colour and
     * alpha on every frame.
     */
    init {
        paint.set(createPaint())
    }

    private fun createPaint(): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = bounds.strokeWidth
                strokeCap = Paint.Cap.ROUND
            }

    private fun drawSegment(canvas: Canvas, start: PointF, end: PointF, paint: Paint) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint)
    }

    private fun getColor() = params.theme.selectionColor

    private fun getStartPoint(time: Long): PointF =
            bounds.pointAt(animation.getAcceleratedProgress(time))

    private fun updatePaint(time: Long) {
        paint.strokeWidth = bounds.strokeWidth
        paint.color = getColor()
        // Fade fraction scaled to 0..255; e.g. 0.4 gives 102.
        paint.alpha = (255f * animation.getFadeAlpha(time)).toInt()
    }

    private fun getEndPoint(time: Long): PointF =
            bounds.pointAt(animation.getDeceleratedProgress(time))

    override fun draw(canvas: Canvas) {
        if (params.isRunning) {

            // One time sample serves the wrap check, the paint and both points, so they agree
            // within a frame.
            val time = SystemClock.uptimeMillis()

            params.pendingSince?.let { pendingSince ->

                // A pending stop takes effect once the cycle has wrapped around since it was requested.
                if (animation.isEarlier(time, pendingSince)) {
                    // The callback set by LoadingView clears itself and sets running to false, so
                    // later frames draw nothing.
                    params.callback?.invoke()
                    // Skips drawing and invalidating, so this frame requests no further redraw.
                    return
                }
            }

            updatePaint(time)
            drawSegment(canvas, getStartPoint(time), getEndPoint(time), paint)
            // Schedules the next frame; without it the line would freeze.
            invalidateView()
        }
    }

}
