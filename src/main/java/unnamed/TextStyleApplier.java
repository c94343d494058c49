/*
 * Applies text size, color and typeface to a view that FontOverrideFactory created, once the
 * posted task runs. Each setting applies only when it is turned on: size when enabled and above
 * zero, color when enabled, and typeface when a font family is given.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.garvavex.sprat.SpratAndroidActivity;

final class TextStyleApplier implements Runnable {

    final FontOverrideFactory owner;
    private final View view;
    private final boolean applySize;
    private final float textSize;
    private final boolean applyColor;
    private final int color;
    private final String fontFamily;
    private final String fontStyle;
    private final boolean bold;
    private final boolean italic;

    TextStyleApplier(FontOverrideFactory owner, View v, boolean textSizeEnabled, float textSize, boolean colorEnabled, int color, String fontFamily, String fontStyle, boolean bold, boolean italic) {
        this.owner = owner;
        this.view = v;
        this.applySize = textSizeEnabled;
        this.textSize = textSize;
        this.applyColor = colorEnabled;
        this.color = color;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public final void run() {
        // The view must be a TextView or a subclass of it, or the cast throws.
        final TextView tv = (TextView) view;
        if (applySize) {
            if (textSize > 0.0f) {
                // The single-argument setTextSize takes scaled pixels.
                tv.setTextSize(textSize);
            }
        }
        if (applyColor) {
            // Swap the red and blue channels and make the color opaque
            final int bl = (color & 0xFF0000) >> 16;
            final int gl = color & 0x00FF00;
            final int rl = (color & 0x0000FF) << 16;
            final int alpha = 0xFF << 24;
            final int textColor = alpha | rl | gl | bl;
            tv.setTextColor(textColor);
        }
        if (fontFamily != null) {
            // The style name, bold and italic go to the font provider along with the family.
            tv.setTypeface(SpratAndroidActivity.getFontProvider().getTypeface(fontFamily, fontStyle, bold, italic));
        }
    }
}
