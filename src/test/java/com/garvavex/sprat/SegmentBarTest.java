package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import enginestub.Engine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SegmentBarLayout;

@RunWith(RobolectricTestRunner.class)
public class SegmentBarTest {
    private A a;
    private SegmentBarLayout bar;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        bar = new SegmentBarLayout(a);
        bar.setPosition__N(0, 0, 300, 40, 0, 0);
        bar.setProperties__N(2, 0, 0x336699, false);
        bar.setBackground__N(false, 1f, 0, 0, 0, 0, 0, 0, 0, 0);
        bar.enableTouch__N(true, true);
        bar.enableEvent__N(21, 14);
        bar.setSegments__N(new String[] { "Day", "Week", "Month" }, new String[] { "", "", "" },
                new boolean[] { true, true, false }, new int[3], new int[3]);
        page.addView(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean press(int index) {
        long t = SystemClock.uptimeMillis();
        return bar.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void theEngineBuildsSegmentsAndAPressSelectsAndReports() {
        assertEquals(3, bar.getChildCount());
        assertEquals("Week", ((TextView) bar.getChildAt(1)).getText().toString());
        press(1);
        assertEquals(1, bar.getIndex__N());
        // Pressing the current one again, or one that cannot be selected, changes nothing.
        press(1);
        press(2);
        assertEquals(1, bar.getIndex__N());
        List<Engine.Call> ev = Engine.calls("SpratAndroidActivity.nativeEvent");
        assertEquals(1, ev.size());
        assertEquals(14, ev.get(0).args[0]);
        assertEquals(21L, ev.get(0).args[2]);
        bar.setIndex__N(0);
        bar.enableTouch__N(true, false);
        press(1);
        assertEquals(0, bar.getIndex__N());
    }
}
