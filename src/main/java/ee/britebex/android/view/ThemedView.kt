/*
 * Base custom view that splits its work among three parts a subclass supplies: a params and theme
 * holder, bounds sized during measurement, and a drawer used in onDraw. onMeasure pushes the
 * padding into the bounds, then sizes each axis from the bounds' content size and the spec,
 * leaving the bounds placed inside the padding. Touch events go to a scale detector and a gesture
 * detector, and up and cancel events also go to the gesture handler. A subclass must call
 * recreateDetectors once its handler exists.
 */
package ee.britebex.android.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.theme.Theme
import app.theme.Themeable
import redraw.Invalidator

abstract class ThemedView(context: Context, set: AttributeSet?) :
    View(context, set), Themeable,
    Invalidator {
    protected abstract val params: ThemeHolder
    protected abstract val bounds: BaseBounds
    protected abstract val drawer: ViewDrawer

    protected open val gestures: GestureHandler = GestureHandler()
    /**
     * Until recreateDetectors runs, both detectors report to a plain GestureHandler rather than to
     * gestures.
     */
    protected var gestureDetector = GestureDetector(getContext(), GestureHandler())
    protected var scaleGestureDetector = ScaleGestureDetector(getContext(), GestureHandler())

    override var theme: Theme
        get() = params.theme
        set(value) {
            params.theme = value
            // Invalidates so the next draw uses the new theme's colors.
            invalidate()
        }

    // Wraps to the content width unless the spec asks for an exact or smaller size
    private fun measureWidth(measureSpec: Int): Int {
        // Take a spec of AT_MOST 500, padding of 10 on each side and a bounds width of 100.
        // boundsWidth is then 120, so the view measures 120 and the bounds span 10 to 110. With
        // EXACTLY 500 it measures 500 and the bounds span 10 to 490. A null width fills the spec
        // size.
        val widthSize = MeasureSpec.getSize(measureSpec)
        val leftPadding = paddingLeft.toFloat()
        val rightPadding = paddingRight.toFloat()
        var result = widthSize
        val boundsWidthFloat = bounds.getWidth()

        if (boundsWidthFloat == null) {
            bounds.left = leftPadding
            bounds.right = widthSize - rightPadding
        } else {
            val wrapSizeInt = boundsWidthFloat.toInt()
            val boundsWidth = paddingLeft + wrapSizeInt + paddingRight
            val mode = MeasureSpec.getMode(measureSpec)
            result = MeasureSpec.getSize(measureSpec)
            if (mode == MeasureSpec.UNSPECIFIED || (mode == MeasureSpec.AT_MOST && boundsWidth < widthSize)) {
                bounds.left = leftPadding
                bounds.right = leftPadding + boundsWidthFloat
                result = boundsWidth
            } else {
                bounds.left = leftPadding
                bounds.right = widthSize - rightPadding
            }
        }
        return result
    }

    // Wraps to the content height unless the spec asks for an exact or smaller size
    private fun measureHeight(measureSpec: Int): Int {

        val heightSize = MeasureSpec.getSize(measureSpec)
        val topPadding = paddingTop.toFloat()
        val bottomPadding = paddingBottom.toFloat()
        var result = heightSize
        val boundsHeightFloat = bounds.getHeight()

        if (boundsHeightFloat == null) {
            bounds.top = topPadding
            bounds.bottom = heightSize - bottomPadding
        } else {
            // Same rule as measureWidth: it uses the content height plus vertical padding when the
            // spec is unspecified or the total is under the AT_MOST limit. Otherwise it uses the
            // spec size, with the bounds filling it inside the padding.
            val wrapSizeInt = boundsHeightFloat.toInt()
            val boundsHeight = paddingTop + wrapSizeInt + paddingBottom
            val mode = MeasureSpec.getMode(measureSpec)
            result = MeasureSpec.getSize(measureSpec)
            if (mode == MeasureSpec.UNSPECIFIED || (mode == MeasureSpec.AT_MOST && boundsHeight < heightSize)) {
                bounds.top = topPadding
                bounds.bottom = topPadding + boundsHeightFloat
                result = boundsHeight
            } else {
                bounds.top = topPadding
                bounds.bottom = heightSize - bottomPadding
            }
        }
        return result
    }

    override fun requestRedraw() {
        // Posts the invalidate for the next animation frame, so this may be called off the UI
        // thread.
        postInvalidateOnAnimation()
    }

    protected open fun onMeasureComplete() {}

    override fun onDraw(canvas: Canvas) {
        drawer.draw(canvas)
    }

    protected fun recreateDetectors() {
        gestureDetector = GestureDetector(this.context, gestures)
        scaleGestureDetector = ScaleGestureDetector(this.context, gestures)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        bounds.setPaddingLeft(paddingLeft.toFloat())
        bounds.setPaddingTop(paddingTop.toFloat())
        bounds.setPaddingRight(paddingRight.toFloat())
        bounds.setPaddingBottom(paddingBottom.toFloat())

        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)

        setMeasuredDimension(width, height)
        // Runs after setMeasuredDimension, once the bounds hold their final edges on both axes.
        onMeasureComplete()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val e = event ?: return false
        // The scale detector sees each event first. The gesture detector is the left operand of
        // ||, so it runs even when scaling consumed the event, and onTouchUp and onTouchCancel
        // also run before being combined. A false result on ACTION_DOWN makes the platform stop
        // sending the rest of that gesture.
        val isScaled = scaleGestureDetector.onTouchEvent(e)
        var result = gestureDetector.onTouchEvent(e) || isScaled
        result = when (e.action) {
            MotionEvent.ACTION_UP -> gestures.onTouchUp(e) || result
            MotionEvent.ACTION_CANCEL -> gestures.onTouchCancel(e) || result
            else -> result
        }
        return result
    }
}
