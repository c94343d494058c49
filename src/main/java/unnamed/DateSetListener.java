package unnamed;

import com.garvavex.sprat.SpDatePicker;

import java.util.Calendar;

/**
 * A date chosen in the field's dialog becomes the field's date. From then on the label shows
 * the date instead of the initial text (the engine is told through setFirstShow), and event 14
 * goes to the engine when it asked for it. A cancel changes nothing.
 */
public final class DateSetListener implements DatePickListener {
    final SpDatePicker picker;

    public DateSetListener(SpDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDateSelected(Calendar date) {
        if (SpDatePicker.isFirstShow(picker)) {
            SpDatePicker.clearFirstShow(picker);
            SpDatePicker.setFirstShow(SpDatePicker.getNativeObjectRef(picker), false);
        }
        picker.setDate(date.getTime());
        long id = SpDatePicker.getEventId(picker);
        if (id != 0) {
            SpDatePicker.getActivity(picker).sendEvent(14, id);
        }
    }
}
