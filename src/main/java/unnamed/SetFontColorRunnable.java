/*
 * Builds an ARGB colour from color's red, green and blue and an alpha scaled from 0..1 to 0..255,
 * so color's own alpha is ignored.
 */
package unnamed;

import android.graphics.Color;

import com.garvavex.sprat.SpEditText;

/**
 * Sets the text colour, RGB from color and opacity from alpha (0..1).
 */
public final class SetFontColorRunnable implements Runnable {
    final SpEditText editText;
    private final int color;
    private final float alpha;

    public SetFontColorRunnable(SpEditText editText, int color, float alpha) {
        this.editText = editText;
        this.color = color;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        // Rounded, then clamped: 0.5 gives 128, and 1.2 gives 306, which is cut to 255.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        editText.setTextColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
