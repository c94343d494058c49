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

    public TimePickerRunnable(SpratAndroidActivity spratandroidactivity, int i, int j, int k, boolean flag, long l, 
            int i1, int j1)
    {
        activity = spratandroidactivity;
        startSeconds = i;
        minSeconds = j;
        maxSeconds = k;
        is24Hour = flag;
        id = l;
        mode = i1;
        cancelMode = j1;
    }

    @Override
    public final void run()
    {
        Calendar calendar = Calendar.getInstance();
        // A start of zero or less keeps the current time.
        if (startSeconds > 0)
        {
            // Casting before multiplying avoids int overflow: 2,000,000,000 s times 1000 is beyond
            // the int range.
            calendar.setTime(new Date((long)startSeconds * 1000L));
        }
        TimePickerSetListener setlistener = new TimePickerSetListener(this, calendar, id, mode);
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, which seed the picker with the start time.
        TimePickerDialog dialog = new CustomTimePickerDialog(SpratAndroidActivity.getInstance(), minSeconds, maxSeconds, setlistener, calendar.get(11), calendar.get(12), is24Hour);
        // A cancel reports with cancelMode, not mode.
        dialog.setOnCancelListener(new TimePickerCancelListener(this, id, cancelMode));
        dialog.show();
    }
}
