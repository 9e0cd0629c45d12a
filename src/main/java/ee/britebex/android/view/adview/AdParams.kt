/*
 * Holds the ad view's paint, text and background flag, along with ThemeHolder's context and theme.
 */
package ee.britebex.android.view.adview

import android.content.Context
import android.graphics.Paint
import ee.britebex.android.view.ThemeHolder

class AdParams(context: Context) : ThemeHolder(context) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var text = "AdView"
    var enabled = false
}
