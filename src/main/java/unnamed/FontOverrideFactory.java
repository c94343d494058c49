/*
 * Restyles the text of the platform's menu item views while a LayoutInflater builds them. For
 * IconMenuItemView and ActionMenuItemView, matched ignoring case, onCreateView creates the view
 * itself and posts a TextStyleApplier that carries the stored size, color and font settings. For
 * any other name it returns null, so the inflater creates the view as usual.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

public final class FontOverrideFactory implements LayoutInflater.Factory {

    private final boolean textSizeEnabled;
    private final float textSize;
    private final boolean colorEnabled;
    private final int color;
    private final String fontStyle;
    private final String fontFamily;
    private final boolean bold;
    private final boolean italic;

    /**
     * The parameters take fontFamily before fontStyle, unlike the field order.
     */
    public FontOverrideFactory(
        final boolean textSizeEnabled, final float textSize, final boolean colorEnabled,
        final int color, final String fontFamily, final String fontStyle, final boolean bold,
        final boolean italic) {
        this.textSizeEnabled = textSizeEnabled;
        this.textSize = textSize;
        this.colorEnabled = colorEnabled;
        this.color = color;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public final View onCreateView(final String name, final Context context, final AttributeSet attrs) {
        View v = null;
        if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
            try {
                // The name is fully qualified, so no prefix is passed. If creation fails, the
                // trace is printed and null lets the inflater create the view its own way.
                v = LayoutInflater.from(context).createView(name, null, attrs);
            } catch (final InflateException e) {
                e.printStackTrace();
                return null;
            } catch (final ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // The Handler binds to the inflating thread's Looper, so the style is applied after
            // onCreateView has returned the view rather than inside it.
            final Handler handler = new Handler();
            handler.post(new TextStyleApplier(this, v, textSizeEnabled, textSize, colorEnabled, color, fontFamily, fontStyle, bold, italic));

        } else if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
            try {
                v = LayoutInflater.from(context).createView(name, null, attrs);
            } catch (final InflateException e) {
                e.printStackTrace();
                return null;
            } catch (final ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            final Handler handler = new Handler();
            handler.post(new TextStyleApplier(this, v, textSizeEnabled, textSize, colorEnabled, color, fontFamily, fontStyle, bold, italic));
        }

        return v;
    }
}
