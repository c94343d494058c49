package unnamed;

import java.util.Calendar;

/**
 * What CalendarPickerDialog reports: the chosen date, or that it was closed without one.
 */
public interface DatePickListener {
    void onCancel();

    void onDateSelected(Calendar date);
}
