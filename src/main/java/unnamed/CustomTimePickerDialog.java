package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A time dialog that keeps the chosen time of day between the times of day of min and max
 * (seconds since 1970, as the start time; 0 means no bound).
 */
final class CustomTimePickerDialog extends TimePickerDialog {
    private final int minMinute;
    private final int maxMinute;

    CustomTimePickerDialog(Context context, int minSeconds, int maxSeconds, OnTimeSetListener listener, int hour,
            int minute, boolean is24Hour) {
        super(context, listener, hour, minute, is24Hour);
        minMinute = minuteOfDay(minSeconds, -1);
        maxMinute = minuteOfDay(maxSeconds, 24 * 60);
    }

    private static int minuteOfDay(int seconds, int none) {
        if (seconds == 0) {
            return none;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date((long) seconds * 1000L));
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        super.onTimeChanged(view, hour, minute);
        int chosen = hour * 60 + minute;
        int bound = chosen < minMinute ? minMinute : chosen > maxMinute ? maxMinute : chosen;
        if (bound != chosen) {
            updateTime(bound / 60, bound % 60);
        }
    }
}
