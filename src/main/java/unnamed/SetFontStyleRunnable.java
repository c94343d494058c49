package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import com.garvavex.sprat.AndroidUI;

/**
 * Applies a text style on the UI thread (AndroidUI.queueFontStyle) through AndroidUI.applyTextStyle:
 * colours, typeface, size or automatic fitting (unless sizing is skipped) and underline; then the
 * alignment (AndroidUI.applyTextAlignment: horizontal, vertical and whether the text scrolls over
 * several lines) and the extra line spacing in pixels. The two remaining flags are not kept.
 */
public final class SetFontStyleRunnable<T extends TextView & AndroidUI.HasAutomaticFontSize> implements Runnable {
    private final T textView;
    private final float lineSpacing;
    private final boolean adjusting;
    private final boolean skipSizing;
    private final int fill;
    private final int gradient;
    private final boolean multiline;
    private final int horizontal;
    private final int vertical;
    private final boolean underline;
    private final Typeface tf;
    private final float size;
    private final float initialSize;
    private final boolean accurateSize;

    public SetFontStyleRunnable(T textView, float lineSpacing, boolean adjusting, boolean skipSizing, int fill,
                                int gradient, boolean multiline, int horizontal,
                                int vertical, boolean underline, boolean dis,
                                Typeface tf, boolean contrast, float size,
                                float initialSize, boolean accurateSize) {
        this.textView = textView;
        this.lineSpacing = lineSpacing;
        this.adjusting = adjusting;
        this.skipSizing = skipSizing;
        this.fill = fill;
        this.gradient = gradient;
        this.multiline = multiline;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.underline = underline;
        this.tf = tf;
        this.size = size;
        this.initialSize = initialSize;
        this.accurateSize = accurateSize;
    }

    @Override
    public void run() {
        AndroidUI.applyTextStyle(textView, tf, fill, gradient, adjusting && !skipSizing, size, initialSize, underline, accurateSize);
        AndroidUI.applyTextAlignment(textView, horizontal, vertical, multiline);
        textView.setLineSpacing(lineSpacing, 1f);
    }
}
