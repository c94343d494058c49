package com.garvavex.sprat;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks the text one pixel at a time from maxSize until it fits the padded view or reaches
 * minSize.
 */
public class AndroidUI$FontSizeAdjuster {
    private float minSize;
    private float maxSize;
    private TextView view;
    boolean adjusting;
    private boolean skipMeasure;

    public AndroidUI$FontSizeAdjuster(TextView view, float minSize, float maxSize, boolean skipMeasure) {
        this.minSize = minSize;
        this.maxSize = maxSize;

        this.view = view;
        this.skipMeasure = skipMeasure;
    }

    private void fitText() {
        // adjusting guards against re-entry, since setTextSize below can trigger layout and
        // onMeasure again. A view without a size yet is left as is.
        if (adjusting || view.getWidth() <= 0 || view.getHeight() <= 0)
            return;

        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingBottom() - view.getPaddingTop();

        adjusting = true;
        float size = maxSize;

        while (true) {
            boolean larger = false;
            Paint p = view.getPaint();
            if (p != null) {

                if (view instanceof SpEditText) {
                    ((SpEditText) view).hasClearButtonVisible();
                }

                float old = p.getTextSize();
                p.setTextSize(size);

                float top = p.getFontMetrics().top;
                float bot = p.getFontMetrics().bottom;

                CharSequence viewText = view.getText();

                if (!skipMeasure) {
                    float w = p.measureText(viewText, 0, viewText.length());
                    // The paint's size is restored at once; only setTextSize below applies the
                    // chosen size.
                    p.setTextSize(old);

                    if (w > vw || ( (bot - top) > vh )) {
                        larger = true;
                    }
                }
            }

            // With skipMeasure or no paint, larger stays false and maxSize is used unchanged.
            if (larger && size != minSize) {
                size--;

                if (size < minSize) {
                    size = minSize;
                }

                if (size > minSize) {
                    continue;
                }
            }

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            // The native side is told the chosen size only for views tagged with an object ID.
            if (view.getTag(R.id.abstract_view_tag) != null) {
                AndroidUI.notifyNewFontSize((Long) view.getTag(R.id.abstract_view_tag), (int) size);
            }

            adjusting = false;
            return;
        }
    }

    public final void requestFit() {
        fitText();
    }

    /**
     * Returns the spec sizes unchanged, whatever the spec mode.
     */
    public final int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        fitText();

        return new int[] {parentWidth, parentHeight};
    }

    public final void onSizeChanged(int w, int h) {
        if (w != h) {
            fitText();
        }
    }
}
