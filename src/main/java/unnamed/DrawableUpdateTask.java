/*
 * Builds a background drawable from a fixed set of border, fill, corner and shadow settings and
 * installs it on a GestureView when run. Every style value is captured at construction, but the
 * view's size is read only when run executes, so the drawable follows the view's size at that
 * moment.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.garvavex.sprat.AndroidUI;

final class DrawableUpdateTask implements Runnable {
    final GestureView view;

    private final int borderColor;
    private final int fillColor;
    private final boolean filled;
    private final float strokeWidth;
    private final int cornerRadius;
    private final int shadowColor;
    private final boolean shadowEnabled;
    private final int shadowRadius;
    private final int shadowOffsetX;
    private final int shadowOffsetY;

    DrawableUpdateTask(GestureView view, int borderColor, int fillColor, boolean filled, float strokeWidth, int cornerRadius, int shadowColor, boolean shadowEnabled, int shadowRadius, int shadowOffsetX, int shadowOffsetY) {
        this.view = view;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.filled = filled;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.shadowColor = shadowColor;
        this.shadowEnabled = shadowEnabled;
        this.shadowRadius = shadowRadius;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
    }

    @Override
    public final void run() {
        // Width and height come from the view here, not from the constructor, so a size change
        // between posting and running is honoured. The setBackgroundDrawable call below replaces
        // whatever background the view had.
        Drawable result = AndroidUI.createBackgroundDrawable(borderColor, fillColor, filled, strokeWidth, cornerRadius, shadowColor,
                shadowEnabled, shadowRadius, shadowOffsetX, shadowOffsetY, view.width, view.height);
        view.setBackgroundDrawable(result);
    }
}
