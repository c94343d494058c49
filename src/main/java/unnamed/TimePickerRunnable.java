/*
 * Shows a time picker seeded from a start time in seconds since the epoch. It builds a
 * CustomTimePickerDialog on the activity instance with the raw min and max seconds. It adds a
 * TimePickerSetListener that shares the start Calendar and reports under mode, and a
 * TimePickerCancelListener that reports null under cancelMode.
 */
package unnamed;

import android.app.TimePickerDialog;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;
import java.util.Date;

public final class TimePickerRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final int startSeconds;
    private final int minSeconds;
    private final int maxSeconds;
    private final boolean is24Hour;
    private final long id;
    private final int mode;
    private final int cancelMode;

    public TimePickerRunnable(SpratAndroidActivity activity, int startSeconds, int minSeconds, int maxSeconds, boolean is24Hour, long id, 
            int mode, int cancelMode)
    {
        this.activity = activity;
        this.startSeconds = startSeconds;
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        this.is24Hour = is24Hour;
        this.id = id;
        this.mode = mode;
        this.cancelMode = cancelMode;
    }

    @Override
    public final void run()
    {
        Calendar calendar = Calendar.getInstance();
        // A zero or negative start keeps the current time. A positive start is widened to long and
        // multiplied by 1000.
        if (startSeconds > 0)
        {
            calendar.setTime(new Date((long)startSeconds * 1000L));
        }
        // The listener gets this same Calendar, so the chosen hour and minute are applied to the
        // start date.
        TimePickerSetListener setlistener = new TimePickerSetListener(this, calendar, id, mode);
        // The hour and minute seed the picker with the start time.
        TimePickerDialog dialog = new CustomTimePickerDialog(SpratAndroidActivity.getInstance(), minSeconds, maxSeconds, setlistener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour);
        // The cancel listener is attached before show, so a cancel at any point after the dialog
        // appears is reported.
        dialog.setOnCancelListener(new TimePickerCancelListener(this, id, cancelMode));
        dialog.show();
    }
}
