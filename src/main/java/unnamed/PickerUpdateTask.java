package unnamed;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpDatePicker;

/**
 * Lays the date field out for its new width: the image and, above it, the label fill the field.
 * They join the field the first time.
 */
final class PickerUpdateTask implements Runnable {
    final DelayedPickerTask owner;
    private final int width;

    PickerUpdateTask(DelayedPickerTask owner, int width) {
        this.owner = owner;
        this.width = width;
    }

    @Override
    public final void run() {
        SpDatePicker picker = owner.picker;
        place(picker, SpDatePicker.getImageView(picker));
        place(picker, SpDatePicker.getTextView(picker));
    }

    private void place(SpDatePicker picker, View child) {
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, picker.getHeight(), 0, 0);
        if (child.getParent() == null) {
            picker.addView(child, params);
        } else {
            child.setLayoutParams(params);
        }
    }
}
