package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.garvavex.sprat.SpDatePicker;

import java.util.Calendar;

/**
 * The old dialog (before API level 14) cannot bound its picker, so the chosen date is brought
 * into the min..max range here, then handled as a date chosen in CalendarPickerDialog.
 */
public final class LegacyDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SpDatePicker picker;
    private final Calendar max;
    private final Calendar min;

    public LegacyDateSetListener(SpDatePicker picker, Calendar max, Calendar min) {
        this.picker = picker;
        this.max = max;
        this.min = min;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.setTime(picker.getDate());
        date.set(year, month, day);
        if (min != null && date.before(min)) {
            date.setTimeInMillis(min.getTimeInMillis());
        } else if (max != null && date.after(max)) {
            date.setTimeInMillis(max.getTimeInMillis());
        }
        new DateSetListener(picker).onDateSelected(date);
    }
}
