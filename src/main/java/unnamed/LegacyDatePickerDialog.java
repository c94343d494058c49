package unnamed;

import android.app.DatePickerDialog;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;

/**
 * The date field's dialog before API level 14: a plain date dialog on the selected date, titled
 * with that date in the field's format. Its listener keeps the choice between min and max.
 */
public final class LegacyDatePickerDialog extends DatePickerDialog {
    public LegacyDatePickerDialog(SpratAndroidActivity activity, String format, LegacyDateSetListener listener,
            Calendar selected, Calendar min, Calendar max) {
        super(activity, listener, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        setTitle(CalendarPickerDialog.formatDate(format, selected));
    }
}
