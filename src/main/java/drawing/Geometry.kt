package drawing

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.SizeF
import android.view.MotionEvent
import kotlin.math.min

// Geometry and drawing helpers shared by the custom views.

fun RectF.copy(): RectF = RectF(this)

fun RectF.toSize(): SizeF = SizeF(width(), height())

/** Smaller by [by] on each axis. */
fun SizeF.shrink(by: Float): SizeF = SizeF(width - by, height - by)

fun RectF.center(): PointF = PointF(centerX(), centerY())

/** A rect of [size] centred in this one. */
fun RectF.centered(size: SizeF): RectF =
    RectF(centerX() - size.width / 2f, centerY() - size.height / 2f,
        centerX() + size.width / 2f, centerY() + size.height / 2f)

/** A rect of [size] around this one's centre. */
fun RectF.withSize(size: PointF): RectF = centered(SizeF(size.x, size.y))

/** This rect less [by] on every side, as a new rect. */
fun RectF.inset(by: Float): RectF = RectF(left + by, top + by, right - by, bottom - by)

/** This rect moved back by the centre of [inner]: its centre is where to draw [inner]'s origin. */
fun RectF.relativeTo(inner: RectF): RectF =
    copy().apply { offset(-inner.centerX(), -inner.centerY()) }

fun RectF.unionWith(other: RectF): RectF = copy().apply { union(other) }

/** Fully rounded ends for [rect]. */
fun cornerRadius(rect: RectF): Float = min(rect.width(), rect.height()) / 2f

private val TEMP_RECT = Rect()

/** One shared scratch rect for the UI thread: read it before the next call. */
fun tempRect(): Rect = TEMP_RECT

/**
 * This rect moved so that its centre is where [text], drawn with [paint] (centre-aligned), sits
 * centred in this rect.
 */
fun RectF.measure(text: String, paint: Paint): RectF {
    val box = tempRect()
    paint.getTextBounds(text, 0, text.length, box)
    // Lowers the centre by half the glyph height above the baseline. Bounds from top -20 to bottom
    // 0 move it down 10.
    return copy().apply { offset(0f, -box.exactCenterY()) }
}

/**
 * Uses the event's x and y, so [rect] must be in the same view coordinates.
 */
fun MotionEvent.isInside(rect: RectF): Boolean = rect.contains(x, y)

val MotionEvent.toPoint: PointF
    get() = PointF(x, y)

fun Canvas.drawRoundRect(rect: RectF, radius: Float, paint: Paint) =
    drawRoundRect(rect, radius, radius, paint)

fun Canvas.drawText(text: String, position: PointF, paint: Paint) =
    drawText(text, position.x, position.y, paint)
