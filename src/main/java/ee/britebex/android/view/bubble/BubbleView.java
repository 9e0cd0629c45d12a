/*
 * The owner drives the dot through setActive and setTheme. Each setter stores its value and
 * invalidates, and onDraw picks the colour from the current flag when it paints, so the two can
 * change in any order.
 */
package ee.britebex.android.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.theme.Theme;
import app.theme.Themeable;

/** A dot that shows whether a setting is on: selected colour when active, disabled colour when not. */
public class BubbleView extends View implements Themeable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Theme theme = new Theme();
    private boolean active = false;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @NonNull
    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(@NonNull Theme theme) {
        this.theme = theme;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // This is the content area after padding. The circle is centred in it with half the
        // shorter side as radius, so a 40 by 20 area gives radius 10.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        paint.setColor(active ? theme.getSelectedColor() : theme.getDisabledColor());
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, paint);
    }
}
