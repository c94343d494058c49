/*
 * Drives SpDatePicker the way the engine does and checks both the dialog it opens and what it
 * reports back. setUp gives the picker reference 5, handle 66 with event code 14, a dd/mm/yyyy
 * format and a 2020 to 2030 range. idle() advances the main looper's clock by 200 ms while running
 * its tasks. Dates pass to and from the engine as text in the set format, while the dialog works
 * in Calendar fields.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.TextView;

import enginestub.Engine;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpDatePickerTest {
    private A a;
    private SpDatePicker picker;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        picker = new SpDatePicker(a);
        picker.setNativeObjectRef__N(5);
        picker.enableTouch__N(true, true);
        picker.enableEvent__N(66, 14);
        picker.setProperties__N("Choose", "dd/mm/yyyy", "01/01/2020", "31/12/2030", "t", true);
        picker.setPosition__N(0, 0, 200, 40, 0, 0);
        page.addView(picker);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TextView label() {
        return SpDatePicker.getTextView(picker);
    }

    /**
     * Calendar months count from 0, so 11 is December, and the time is taken in the default time
     * zone.
     */
    private static long millis(int y, int m, int d, int h, int min, int s, int ms) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, d, h, min, s);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    @Test
    public void pickingADateSetsTheFieldAndTellsTheEngine() {
        // setFirstShow has been reported once by the time the picker is on the page, and a pick
        // adds a second report carrying reference 5 and false.
        assertEquals(1, Engine.calls("SpDatePicker.setFirstShow").size());
        assertEquals(picker, label().getParent());
        assertEquals("Choose", label().getText().toString());
        picker.setTextValue__N("10/02/2024");
        // The held date is 10 February: 31 January must not roll over into March.
        picker.setTextValue__N("31/01/2024");
        assertEquals("31/01/2024", picker.getTextValue__N());
        // A value set by the engine leaves the label on its placeholder text.
        assertEquals("Choose", label().getText().toString());
        picker.pick__N();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker dp = dialog.getDatePicker();
        // The minimum is the start of 1 January 2020 and the maximum is the last millisecond of 31
        // December 2030, so the whole of the last day can be chosen.
        assertEquals(millis(2020, 0, 1, 0, 0, 0, 0), dp.getMinDate());
        assertEquals(millis(2030, 11, 31, 23, 59, 59, 999), dp.getMaxDate());
        // The dialog's title shows the date the picker holds.
        assertEquals("31/01/2024", shadowOf(dialog).getTitle().toString());
        // Month 5 counts from 0, so this is 15 June, formatted back as 15/06/2025.
        dialog.updateDate(2025, 5, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/06/2025", picker.getTextValue__N());
        assertEquals("15/06/2025", label().getText().toString());
        List<Engine.Call> first = Engine.calls("SpDatePicker.setFirstShow");
        assertEquals(java.util.Arrays.asList(5L, false), java.util.Arrays.asList(first.get(1).args));
        List<Engine.Call> events = Engine.calls("SpratAndroidActivity.nativeEvent");
        // Only the confirmed pick produced an event, carrying code 14 and handle 66.
        assertEquals(1, events.size());
        assertEquals(14, events.get(0).args[0]);
        assertEquals(66L, events.get(0).args[2]);
    }

    @Test
    public void releasingATouchOpensTheDialogOnlyWhileShownAndTouchable() {
        long t = SystemClock.uptimeMillis();
        // With the second flag false, an up event opens no dialog.
        picker.setVisible__N(true, false, true);
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(ShadowDialog.getLatestDialog());
        picker.setVisible__N(true, true, true);
        picker.setProperties__N(null, "DD.MM.YYYY", null, null, "t", false);
        // A different format and display mode still let the dialog open.
        picker.setDisplayMode__N(1);
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling changes nothing.
        dialog.cancel();
        idle();
        assertEquals(0, Engine.calls("SpratAndroidActivity.nativeEvent").size());
    }
}
