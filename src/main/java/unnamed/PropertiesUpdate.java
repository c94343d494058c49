package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import com.garvavex.sprat.SpSlider;

/**
 * Applies the slider's settings: range (kept as min and the span above it), bar thickness,
 * thumb shown or not, whether only the release reports (render mode not 0) or every move, and
 * touch. The painted bar is blue left of the thumb and grey right of it; the thumb is dark blue.
 */
public final class PropertiesUpdate implements Runnable {
    final SpSlider slider;
    private final boolean touchArmed;
    private final int renderMode;
    private final int width;
    private final int thumbVisibility;
    private final int min;
    private final int max;
    private final boolean enableTouch;

    public PropertiesUpdate(SpSlider slider, boolean touchArmed, int renderMode, int width, int thumbVisibility,
            int min, int max, boolean enableTouch) {
        this.slider = slider;
        this.touchArmed = touchArmed;
        this.renderMode = renderMode;
        this.width = width;
        this.thumbVisibility = thumbVisibility;
        this.min = min;
        this.max = max;
        this.enableTouch = enableTouch;
    }

    private static void paint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public final void run() {
        SpSlider.setMinValue(slider, min);
        SpSlider.setMaxValue(slider, max - min);
        SpSlider.setMinWidth(slider, width);
        SpSlider.setThumbVisible(slider, thumbVisibility != 0);
        SpSlider.setReleaseMode(slider, renderMode != 0);
        paint(SpSlider.getLeftPaint(slider), Color.rgb(0x33, 0x99, 0xFF));
        paint(SpSlider.getRightPaint(slider), Color.rgb(0xCC, 0xCC, 0xCC));
        paint(SpSlider.getThumbPaint(slider), Color.rgb(0x00, 0x55, 0xAA));
        slider.enableTouch__N(enableTouch, touchArmed);
        slider.invalidate();
    }
}
