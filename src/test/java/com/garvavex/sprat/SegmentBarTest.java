/*
 * Checks SegmentBarLayout as the engine sets it up: three segments with the third marked as not
 * selectable, touch on, and event code 14 sent with handle 21. press() sends a down event straight
 * to one segment's view, and the test reads the selected index through getIndex__N and the reports
 * through Engine. lowColour reads one end of a segment's gradient background, so the colour rules
 * can be checked after each rebuild or press.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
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

    /**
     * A single down at (5, 5) inside the segment is what selects it, and no up event follows.
     */
    private boolean press(int index) {
        long t = SystemClock.uptimeMillis();
        return bar.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void theEngineBuildsSegmentsAndAPressSelectsAndReports() {
        // Each segment string becomes one TextView child showing its title.
        assertEquals(3, bar.getChildCount());
        assertEquals("Week", ((TextView) bar.getChildAt(1)).getText().toString());
        press(1);
        assertEquals(1, bar.getIndex__N());
        // Pressing the current one again, or one that cannot be selected, changes nothing.
        press(1);
        press(2);
        assertEquals(1, bar.getIndex__N());
        List<Engine.Call> ev = Engine.calls("SpratAndroidActivity.nativeEvent");
        // Of the three presses only the first changed the selection, so exactly one event reaches
        // the engine.
        assertEquals(1, ev.size());
        assertEquals(14, ev.get(0).args[0]);
        assertEquals(21L, ev.get(0).args[2]);
        bar.setIndex__N(0);
        // With the second touch flag off, presses no longer change the index.
        bar.enableTouch__N(true, false);
        press(1);
        assertEquals(0, bar.getIndex__N());
    }

    private int lowColour(int index) {
        // Reads the gradient's second colour, which the tests call the low end.
        return ((GradientDrawable) bar.getChildAt(index).getBackground()).getColors()[1];
    }

    @Test
    public void brightColoursStayInRangeAndAnIndexPastTheSegmentsIsNoCrash() {
        // Month cannot be selected, so its low end lightens by 32: 0xF0 stops at 0xFF.
        bar.setProperties__N(2, 2, 0xF0F0F0, false);
        bar.setSegments__N(new String[] { "Day", "Week", "Month" }, new String[] { "", "", "" },
                new boolean[] { true, true, false }, new int[3], new int[3]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, lowColour(2));
        // Pressing Week restores Month, the current one, with the same colours.
        press(1);
        assertEquals(0xFFFFFFFF, lowColour(2));
        // Rebuilt with one segment, the current index 1 is past the end.
        bar.setSegments__N(new String[] { "All" }, new String[] { "" }, new boolean[] { true }, new int[1], new int[1]);
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the only segment selects index 0 without failing on the stale index.
        press(0);
        assertEquals(0, bar.getIndex__N());
    }
}
