/*
 * Holds one of two argument sets, and run picks its path by whether editText is set. The first
 * constructor leaves editText null and fills the colour, border, radius, thickness and gradient
 * fields. The second sets editText and fills the focused colours, second radius and padding.
 * Fields a constructor leaves out stay at zero or false, and the path it leads to does not read
 * them.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpEditText;

/**
 * Sets a view's background on the UI thread. AndroidUI.queueBackground builds it from colours,
 * corners and border (a gradient when the two gradient colours differ); SpEditText.setBackground__N
 * hands its focused and normal look to SpEditText.applyBackground.
 */
public final class SetBackgroundRunnable implements Runnable {
    private final View view;
    private final SpEditText editText;
    /**
     * In the first constructor this is the disabled state; in the second it is the round flag.
     * Both paths pass it on.
     */
    private boolean flag;
    private float alpha;
    private float radius;
    private float radiusY;
    private int baseColor;
    private int borderColor;
    private int thickness;
    private int gradientStart;
    private int gradientEnd;
    private int focusedColor;
    private int focusedBorderColor;
    private int padX;
    private int padY;

    public SetBackgroundRunnable(View view, int baseColor, int borderColor, boolean disabledState, float alpha,
                                 float radius, int thickness, int gradientStart, int gradientEnd) {
        this.view = view;
        this.editText = null;
        this.baseColor = baseColor;
        this.borderColor = borderColor;
        this.flag = disabledState;
        this.alpha = alpha;
        this.radius = radius;
        this.thickness = thickness;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
    }

    public SetBackgroundRunnable(SpEditText view, SpEditText owner, boolean round, float alpha, float radiusX, float radiusY,
                                 int normalRgb, int normalBorderRgb, int focusedRgb, int focusedBorderRgb, int padX, int padY) {
        this.view = view;
        // Only checked for null in run, which then passes view, not owner, to applyBackground; a
        // null owner sends run down the drawable path instead.
        this.editText = owner;
        this.flag = round;
        this.alpha = alpha;
        this.radius = radiusX;
        this.radiusY = radiusY;
        this.baseColor = normalRgb;
        this.borderColor = normalBorderRgb;
        this.focusedColor = focusedRgb;
        this.focusedBorderColor = focusedBorderRgb;
        this.padX = padX;
        this.padY = padY;
    }

    @Override
    public void run() {
        // On the drawable path the float radius is truncated to int (4.7 becomes 4), and a
        // gradient is asked for only when start and end differ.
        if (editText != null) {
            SpEditText.applyBackground(view, flag, alpha, radius, radiusY, baseColor, borderColor,
                    focusedColor, focusedBorderColor, padX, padY);
            return;
        }
        // Orientation 1 runs the gradient top to bottom; the radial sizes are not used by it.
        view.setBackgroundDrawable(AndroidUI.createBackgroundDrawable(baseColor, borderColor, flag, alpha,
                (int) radius, thickness, gradientStart != gradientEnd, gradientStart, gradientEnd, 1, 0, 0));
    }
}
