/*
 * Shows a calendar date picker built from times given in whole seconds since the epoch. The start
 * time and the lower and upper bounds are turned into Calendars, and a zero bound becomes null.
 * The dialog is opened on the activity instance with a DatePickerCallback that reports the choice
 * or a cancel. That callback receives index, and receives flags as its mode.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;
import java.util.Date;

public final class DatePickerRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final int startSeconds;
    private final int minSeconds;
    private final int maxSeconds;
    private final String title;
    private final int mode;
    private final long id;
    private final int index;
    private final int flags;

    public DatePickerRunnable(SpratAndroidActivity activity, int startSeconds, int minSeconds, int maxSeconds, String title, int mode, long id, 
            int index, int flags)
    {
        this.activity = activity;
        this.startSeconds = startSeconds;
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        this.title = title;
        this.mode = mode;
        this.id = id;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final void run()
    {
        Calendar calendar = Calendar.getInstance();
        // Only a positive start moves the calendar, so zero or a negative value keeps the current
        // time. For example, 86400 becomes 86400000 ms, one day after the epoch.
        if (startSeconds > 0)
        {
            // The value is widened to long before multiplying, so even Integer.MAX_VALUE seconds
            // does not overflow: 2147483647 * 1000 fits in a long.
            calendar.setTime(new Date((long)startSeconds * 1000L));
        }
        Calendar calendar1;
        // Zero means no minimum. Unlike the start, a negative bound still becomes a date before
        // the epoch.
        if (minSeconds == 0)
        {
            calendar1 = null;
        } else
        {
            calendar1 = Calendar.getInstance();
            calendar1.setTime(new Date((long)minSeconds * 1000L));
        }
        Calendar calendar2;
        if (maxSeconds == 0)
        {
            calendar2 = null;
        } else
        {
            calendar2 = Calendar.getInstance();
            calendar2.setTime(new Date((long)maxSeconds * 1000L));
        }
        (new CalendarPickerDialog(null, SpratAndroidActivity.getInstance(), calendar, calendar1, calendar2, title, false, mode, new DatePickerCallback(this, id, index, flags))).show();
    }
}
