/*
 * Scroll view whose scrolling can be switched off: while scrollingEnabled is false it neither
 * intercepts nor consumes touches, so they are left to its children.
 */
package ee.britebex.android.view.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

internal class StoppableScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {

    var scrollingEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return scrollingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(event)
    }

}
