/*
 * The button keeps a scratch rect and nothing else to draw from. Text, lock, toggle, tap window,
 * paints and colours sit in the ButtonView built from the XML attributes, and each setter forwards
 * there, then invalidates. A press marks the view pressed, and an ACTION_UP inside the bounds
 * clicks only when the button is unlocked and outside the tap window. onMeasure sizes the button
 * to label, icon and 16 dp padding, and onDraw centres the icon and label as one row.
 */
package ee.britebex.android.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.theme.Theme;
import app.theme.Themeable;
import app.util2.DisplayUtilsKt;
import drawing.GeometryKt;
import kotlin.jvm.functions.Function1;

/**
 * A themed button drawn from the state in {@link ButtonView}: a rounded background, an optional
 * icon and a label. Taps while locked, or within the tap window after the last tap, are ignored.
 */
public class ThemeableButton extends View implements Themeable {

    private final ButtonView state;
    private final RectF rect = new RectF();

    public ThemeableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new ButtonView(context);
        state.applyAttributes(attrs);
        setClickable(true);
    }

    @NonNull
    @Override
    public Theme getTheme() {
        return state.getTheme();
    }

    @Override
    public void setTheme(@NonNull Theme theme) {
        state.setTheme(theme);
        invalidate();
    }

    public String getText() {
        return state.getText();
    }

    public void setText(String text) {
        state.setText(text);
        // New text changes the measured width, so a layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public boolean isLocked() {
        return state.isLocked();
    }

    public void setLocked(boolean locked) {
        state.setLocked(locked);
        invalidate();
    }

    public boolean isActive() {
        return state.isToggled();
    }

    public void setActive(boolean active) {
        state.setToggled(active);
        invalidate();
    }

    /** Taps closer than this to the last one are ignored; 0 lets every tap through. */
    public void setTapTimeout(long millis) {
        state.setTapWindow(millis);
    }

    /** The label and icon colour while not pressed or active. */
    public void setIdleContentColor(Function1<Theme, Integer> color) {
        state.setLabelProvider(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN claims the gesture so that UP and CANCEL arrive.
                // setPressed leads to drawableStateChanged, which redraws in the highlighted
                // colours.
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // The event's own uptime stamp is compared with the stored tap time, so both come
                // from the same clock.
                long now = event.getEventTime();
                // Lifting outside the bounds clears the press without clicking.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                if (inside && !state.isLocked() && !state.isWithinTapWindow(now)) {
                    // The time is stored only for taps that go through, so ignored taps don't
                    // extend the window.
                    state.setLastTapTime(now);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, for example one taken over by a scrolling parent, only
                // clears the press.
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // onDraw reads isPressed, so each change of drawable state needs a redraw.
        invalidate();
    }

    private float padding() {
        return DisplayUtilsKt.dpToPx(16f, getContext());
    }

    private float iconSize() {
        return state.getTextPaint().getTextSize() * 1.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = state.getText();
        float textWidth = text == null ? 0f : state.getTextPaint().measureText(text);
        // Half the padding is added as a gap between icon and text only when both are present.
        float iconWidth = state.getHasIcon() ? iconSize() + (text == null ? 0f : padding() / 2f) : 0f;
        // With text 100 px wide, text size 20 and 16 dp = 32 px, the icon is 28 plus a 16 gap, so
        // the width is 100 + 44 + 64 = 208 px before the view's padding.
        int width = (int) (textWidth + iconWidth + 2 * padding()) + getPaddingLeft() + getPaddingRight();
        // The height is 2.8 text sizes, for example 56 px for text size 20, before the view's
        // padding.
        int height = (int) (state.getTextPaint().getTextSize() * 2.8f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Theme theme = state.getTheme();
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the shorter side, so both ends are full semicircles.
        float radius = GeometryKt.cornerRadius(rect);
        boolean highlighted = isPressed() || state.isToggled();

        // Pressed or toggled takes the active colour. Otherwise filled buttons take the theme's
        // button colour and unfilled ones stay transparent, leaving only the outline if there is
        // one.
        int fill = highlighted ? state.getActiveColor() : state.isFilled() ? theme.getButtonColor() : Color.TRANSPARENT;
        Paint fillPaint = state.getBackgroundFillPaint();
        fillPaint.setColor(fill);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (state.isOutlined()) {
            Paint stroke = state.getBackgroundStrokePaint();
            stroke.setColor(state.getBorderColor());
            canvas.drawRoundRect(rect, radius, radius, stroke);
        }

        // Locked comes first, so a locked button draws its content in the disabled colour even
        // while pressed.
        int content = state.isLocked() ? theme.getDisabledColor()
                : highlighted ? theme.getShadowColor() : state.isFilled() ? state.getLabelColor() : theme.getTextColor();
        String text = state.getText();
        Paint textPaint = state.getTextPaint();
        // With the label disabled the text takes no width, so the icon alone is centred.
        float textWidth = text != null && state.getLabelEnabled() ? textPaint.measureText(text) : 0f;
        float iconWidth = state.getHasIcon() ? iconSize() : 0f;
        float gap = iconWidth > 0 && textWidth > 0 ? padding() / 2f : 0f;
        // This is the left edge of the centred icon, gap and text row. For a rect from 0 to 200
        // with a 28 icon, a 16 gap and 100 of text, x = 100 − 72 = 28.
        float x = rect.centerX() - (iconWidth + gap + textWidth) / 2f;

        Drawable icon = state.getIcon();
        if (icon != null) {
            int top = (int) (rect.centerY() - iconWidth / 2f);
            icon.setBounds((int) x, top, (int) (x + iconWidth), (int) (top + iconWidth));
            // MULTIPLY tints the icon to the content colour: white pixels take that colour and
            // darker ones stay darker.
            icon.setColorFilter(new PorterDuffColorFilter(content, PorterDuff.Mode.MULTIPLY));
            icon.draw(canvas);
        }
        if (textWidth > 0) {
            textPaint.setColor(content);
            // Ascent is negative, so this baseline lies below the centre by half the glyph height,
            // which puts the text's middle on the rect's centre.
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, x + iconWidth + gap, baseline, textPaint);
        }
    }
}
