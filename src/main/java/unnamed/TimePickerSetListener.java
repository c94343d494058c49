/*
 * Turns a time chosen in the picker into a text result for the activity, sent by picker id under
 * mode.
 */
package unnamed;

import android.widget.TimePicker;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;

final class TimePickerSetListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{
    final TimePickerRunnable parent;
    private final Calendar calendar;
    private final long id;
    private final int mode;

    TimePickerSetListener(TimePickerRunnable parent, Calendar calendar, long id, int mode)
    {
        this.parent = parent;
        this.calendar = calendar;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public final void onTimeSet(TimePicker timepicker, int i, int j)
    {
        // Only hour and minute change. The date, seconds and milliseconds stay those of the shared
        // start Calendar, which this call modifies in place.
        calendar.set(Calendar.HOUR_OF_DAY, i);
        calendar.set(Calendar.MINUTE, j);
        // The result text holds epoch milliseconds, in the form "{ time:new Date(<ms>) }".
        StringBuilder stringbuilder = new StringBuilder("{ time:new Date(");
        stringbuilder.append(calendar.getTimeInMillis()).append(")");
        stringbuilder.append(" }");
        SpratAndroidActivity.sendPickerResult(parent.activity, id, mode, stringbuilder.toString());
    }
}
