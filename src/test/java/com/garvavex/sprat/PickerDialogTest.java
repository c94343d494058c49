/*
 * Drives the date and time picker methods and checks, through the engine stub's call log, which
 * nativeEvent each button or cancel sends. setUp resets the stub both before and after building
 * the activity, so calls made during startup are not counted. events idles the main looper before
 * reading the log, so any calls queued there are recorded. Times pass in and out as seconds built
 * from a cleared Calendar in the default time zone.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import enginestub.Engine;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {
    private A a;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Engine.reset();
    }

    /**
     * Gives seconds since the epoch for a local date and time. clear zeroes the seconds and
     * milliseconds, so values compare exactly. Months are zero-based, so (2024, 2, 10) is 10
     * March.
     */
    private static int seconds(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private List<Engine.Call> events() {
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.calls("SpratAndroidActivity.nativeEvent");
    }

    @Test
    public void dateDialogSendsTheChosenDateOrTheCancel() {
        // The arguments are start, min and max in seconds, then the title and an int the test
        // varies (0 here, 1 below). Next comes 88, which returns as the event's third argument,
        // then the codes for OK (3) and cancel (4).
        a.showDatePicker__N(seconds(2024, 2, 10, 8, 30), seconds(2024, 0, 1, 0, 0), seconds(2024, 11, 31, 0, 0), "Birthday", 0, 88, 3, 4);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Birthday", shadowOf(dialog).getTitle().toString());
        // DatePicker holds its minimum in milliseconds, hence the factor of 1000.
        assertEquals(seconds(2024, 0, 1, 0, 0) * 1000L, dialog.getDatePicker().getMinDate());
        dialog.updateDate(2024, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Engine.Call> ev = events();
        assertEquals(1, ev.size());
        assertEquals(3, ev.get(0).args[0]);
        // Only the date changes. The start time of 08:30 is kept, so the payload is 20 May at
        // 08:30 in milliseconds.
        assertEquals("{ date:new Date(" + seconds(2024, 4, 20, 8, 30) * 1000L + ") }", ev.get(0).args[1]);
        assertEquals(88L, ev.get(0).args[2]);
        // With zero times and no title a dialog still opens. Cancelling it sends code 4 with a
        // null payload.
        a.showDatePicker__N(0, 0, 0, null, 1, 88, 3, 4);
        ShadowDialog.getLatestDialog().cancel();
        ev = events();
        assertEquals(2, ev.size());
        assertEquals(4, ev.get(1).args[0]);
        assertNull(ev.get(1).args[1]);
    }

    @Test
    public void timeDialogKeepsTheTimeBetweenMinAndMax() {
        int start = seconds(2024, 2, 10, 12, 0);
        a.showTimePicker__N(start, seconds(2024, 2, 10, 9, 0), seconds(2024, 2, 10, 17, 30), true, 88, 5, 6);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 6:00 is before the 9:00 minimum, so the sent time is pulled up to 9:00. The 18:30 below
        // is likewise pulled down to the 17:30 maximum.
        dialog.updateTime(6, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.showTimePicker__N(start, seconds(2024, 2, 10, 9, 0), seconds(2024, 2, 10, 17, 30), true, 88, 5, 6);
        dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(18, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the cancel matters here: it sends code 6 with a null payload.
        a.showTimePicker__N(start, 0, 0, false, 88, 5, 6);
        ShadowDialog.getLatestDialog().cancel();
        List<Engine.Call> ev = events();
        assertEquals(3, ev.size());
        assertEquals("{ time:new Date(" + seconds(2024, 2, 10, 9, 0) * 1000L + ") }", ev.get(0).args[1]);
        assertEquals("{ time:new Date(" + seconds(2024, 2, 10, 17, 30) * 1000L + ") }", ev.get(1).args[1]);
        assertEquals(5, ev.get(1).args[0]);
        assertEquals(6, ev.get(2).args[0]);
        assertNull(ev.get(2).args[1]);
    }
}
