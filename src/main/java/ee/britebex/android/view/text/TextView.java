/*
 * The text colour depends on two inputs, the stored theme and the highlighted flag. setTheme and
 * setHighlighted each store theirs and call setColor, so the colour follows the latest pair.
 */
package ee.britebex.android.view.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import app.theme.Theme;
import app.theme.Themeable;
import ui.AppTypefaceKt;

/** A text label in the app font, coloured by its theme (selected colour while highlighted). */
public class TextView extends android.widget.TextView implements Themeable {

    private Theme theme = new Theme();
    private boolean highlighted = false;

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppTypefaceKt.appTypeface(context));
    }

    @NonNull
    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(@NonNull Theme theme) {
        this.theme = theme;
        setColor(theme);
    }

    /**
     * setColor is public, so a caller can colour with another theme without storing it. The next
     * setTheme or setHighlighted brings back the stored theme's colour.
     */
    public void setColor(Theme theme) {
        setTextColor(highlighted ? theme.getSelectedColor() : theme.getTextColor());
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        setColor(theme);
    }
}
