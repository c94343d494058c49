package unnamed;

import android.util.TypedValue;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpEditText;

/**
 * Sets the text size in pixels. An adjustable (or forced automatic) size with a limit between 1
 * and the size shrinks the text to fit the field, down to the limit; otherwise the size is used
 * as is and any earlier fitting stops.
 */
public final class SetFontSizeRunnable implements Runnable {
    final SpEditText editText;
    private final boolean adjustable;
    private final boolean forceAuto;
    private final int size;
    private final int limit;

    public SetFontSizeRunnable(SpEditText editText, boolean adjustable, boolean forceAuto, int size, int limit) {
        this.editText = editText;
        this.adjustable = adjustable;
        this.forceAuto = forceAuto;
        this.size = size;
        this.limit = limit;
    }

    @Override
    public final void run() {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if ((adjustable || forceAuto) && limit > 0 && limit < size) {
            AndroidUI.FontSizeAdjuster adjuster = new AndroidUI.FontSizeAdjuster(editText, limit, size, false);
            editText.setFontSizeAdjuster(adjuster);
            adjuster.requestFit();
        } else {
            editText.setFontSizeAdjuster(null);
        }
    }
}
