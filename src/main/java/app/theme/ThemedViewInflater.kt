package app.theme

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.util2.getLayoutInflater

abstract class ThemedViewInflater {

    /**
     * Removes all child views, inflates the layout into [root]
     * and returns the views built from it.
     */
    fun inflateLayout(root: ViewGroup, context: Context): List<View> {
        // Clears old views first so repeated calls do not stack copies of the layout.
        root.removeAllViewsInLayout()
        val inflater = context.getLayoutInflater()
        // attachToRoot true adds the inflated views directly into root.
        inflater.inflate(getLayoutId(), root, true)
        // Subclasses locate their views inside root after inflation.
        return buildViews(root)
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun buildViews(root: ViewGroup): List<View>

}
