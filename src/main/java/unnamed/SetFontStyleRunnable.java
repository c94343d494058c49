package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import com.garvavex.sprat.AndroidUI;

/**
 * Applies a text style on the UI thread (AndroidUI.queueFontStyle) through AndroidUI.applyTextStyle:
 * colours, typeface, size or automatic fitting (unless sizing is skipped) and underline.
 * applyTextStyle takes none of the other values, so they are not kept.
 */
public final class SetFontStyleRunnable<T extends TextView & AndroidUI.HasAutomaticFontSize> implements Runnable {
    private final T textView;
    private final boolean adjusting;
    private final boolean skipSizing;
    private final int fill;
    private final int gradient;
    private final boolean underline;
    private final Typeface tf;
    private final float size;
    private final float initialSize;
    private final boolean accurateSize;

    public SetFontStyleRunnable(T textView, float spacing, boolean adjusting, boolean skipSizing, int fill,
                                int gradient, boolean accurateSpacing, int gradientOrientation,
                                int gradientRadius, boolean underline, boolean dis,
                                Typeface tf, boolean contrast, float size,
                                float initialSize, boolean accurateSize) {
        this.textView = textView;
        this.adjusting = adjusting;
        this.skipSizing = skipSizing;
        this.fill = fill;
        this.gradient = gradient;
        this.underline = underline;
        this.tf = tf;
        this.size = size;
        this.initialSize = initialSize;
        this.accurateSize = accurateSize;
    }

    @Override
    public void run() {
        AndroidUI.applyTextStyle(textView, tf, fill, gradient, adjusting && !skipSizing, size, initialSize, underline, accurateSize);
    }
}
