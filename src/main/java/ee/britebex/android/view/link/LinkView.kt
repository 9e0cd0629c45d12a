/*
 * Shows text as a link, in the theme's selected colour over a transparent background.
 */
package ee.britebex.android.view.link

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.theme.Theme
import ee.britebex.android.view.text.TextView

class LinkView(context: Context, attrs: AttributeSet):
        TextView(context, attrs) {

    override fun setColor(theme: Theme) {
        setBackgroundColor(Color.TRANSPARENT)
        setTextColor(theme.selectedColor)
    }

    override fun setHighlighted(highlighted: Boolean) {
        // Passes false whatever is asked, so the link never shows a highlighted state.
        super.setHighlighted(false)
    }

}
