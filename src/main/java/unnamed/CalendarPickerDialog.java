package unnamed;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.garvavex.sprat.SpDatePicker;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date dialog of a date field (owner given) or of the engine (owner null). It opens on the
 * selected date, keeps the choice between the optional min and max, and reports to the
 * listener. Display mode 0 shows the calendar, any other mode the day, month and year wheels.
 * A field with its own format shows the chosen date in that format as the title; the engine's
 * dialog shows its text as the title.
 */
public final class CalendarPickerDialog extends DatePickerDialog implements DialogInterface.OnCancelListener {
    private final Calendar selected;
    private final String text;
    private final boolean customFormat;
    private final DatePickListener listener;

    public CalendarPickerDialog(SpDatePicker owner, SpratAndroidActivity activity, Calendar selected, Calendar min,
            Calendar max, String text, boolean customFormat, int mode, DatePickListener listener) {
        super(activity, mode == 0 ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Holo_Light_Dialog,
                null, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        this.selected = (Calendar) selected.clone();
        this.text = text;
        this.customFormat = customFormat;
        this.listener = listener;
        DatePicker picker = getDatePicker();
        if (min != null) {
            picker.setMinDate(min.getTimeInMillis());
        }
        if (max != null) {
            picker.setMaxDate(max.getTimeInMillis());
        }
        if (mode != 0) {
            picker.setCalendarViewShown(false);
        }
        setOnCancelListener(this);
        if (customFormat) {
            setTitle(formatDate(text, this.selected));
        } else if (owner == null && text != null && text.length() > 0) {
            setTitle(text);
        }
    }

    /**
     * Writes the first Y, M and D of the format as 4, 2 and 2 digits and copies any other
     * character, as the date field does.
     */
    static String formatDate(String format, Calendar date) {
        StringBuilder sb = new StringBuilder();
        boolean year = false, month = false, day = false;
        for (int i = 0; i < format.length(); i++) {
            char ch = format.charAt(i);
            if (ch == 'Y') {
                if (!year)
                    sb.append(String.format(Locale.US, "%04d", date.get(Calendar.YEAR)));
                year = true;
            } else if (ch == 'M') {
                if (!month)
                    sb.append(String.format(Locale.US, "%02d", date.get(Calendar.MONTH) + 1));
                month = true;
            } else if (ch == 'D') {
                if (!day)
                    sb.append(String.format(Locale.US, "%02d", date.get(Calendar.DAY_OF_MONTH)));
                day = true;
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        if (customFormat) {
            Calendar date = (Calendar) selected.clone();
            date.set(year, month, day);
            setTitle(formatDate(text, date));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != BUTTON_POSITIVE) {
            // The cancel button cancels the dialog, which reports through onCancel.
            super.onClick(dialog, which);
            return;
        }
        DatePicker picker = getDatePicker();
        picker.clearFocus();
        // The time of day of the selected date is kept.
        Calendar date = (Calendar) selected.clone();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        listener.onDateSelected(date);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }
}
