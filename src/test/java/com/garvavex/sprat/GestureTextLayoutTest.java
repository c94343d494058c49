/*
 * Tests GestureTextLayout, a label whose first child is a TextView, and how it turns touch input
 * into engine events. Each test builds the activity and creates a label with a default foreground
 * at a 400 by 40 position. It then drives one feature: folding text onto one scrolling line and
 * swapping it after the fade-out, alignment and line spacing, the activity's menu font factory,
 * right-to-left text, or swipe, tap and pinch reports sent through nativeEvent.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import enginestub.Engine;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GestureTextLayout;

@RunWith(RobolectricTestRunner.class)
public class GestureTextLayoutTest {
    private A a;
    private GestureTextLayout label;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        label = new GestureTextLayout(a);
        // Both colours are opaque black and the sizes are 20. setPosition gives the 400 px width
        // from which the swipe limits are computed.
        label.setForeground__N("", "", 0xff000000, 0xff000000, 0, 0, 20f, 20f, false, false, false, false, false, false, false, 0f, false);
        label.setPosition__N(0, 0, 400, 40, 0, 0);
    }

    private static long t() {
        // Event times for MotionEvent.obtain are on the uptime clock, the time base MotionEvent
        // uses.
        return SystemClock.uptimeMillis();
    }

    private TextView text() {
        // The label's first child is the TextView whose text, gravity and animation the tests
        // inspect.
        return (TextView) label.getChildAt(0);
    }

    @Test
    public void textIsFoldedOntoOneLineAndScrollsAtTheRefreshRate() {
        label.setRefreshRate__N(40);
        label.setTextValue__N("Hello\r\nworld\rand\nmore");
        // CR LF, a lone CR and a lone LF each become a single space.
        assertEquals("Hello world and more", label.getTextValue__N());
        // Laid out, the marquee runs: one pass of 50 ms per refresh-rate unit, repeated. (Not
        // attached: a running marquee never lets Robolectric's looper go idle.)
        label.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 400, 40);
        Animation set = text().getAnimation();
        assertTrue(set instanceof AnimationSet);
        Animation slide = ((AnimationSet) set).getAnimations().get(0);
        // A refresh rate of 40 times 50 ms gives the 2000 ms slide.
        assertEquals(2000, slide.getDuration());
        assertEquals(Animation.INFINITE, slide.getRepeatCount());
        // New text while it runs waits for the fade-out, then restarts the marquee.
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Starts the set at the current animation time so the later offset is measured from it.
        set.getTransformation(now, new Transformation());
        label.setTextValue__N("Next");
        // The text does not change while the fade-out is still running.
        assertEquals("Hello world and more", label.getTextValue__N());
        // 600 ms later the fade-out has ended. The new text is applied and a new animation set
        // replaces the old one.
        set.getTransformation(now + 600, new Transformation());
        assertEquals("Next", label.getTextValue__N());
        assertTrue(text().getAnimation() != set);
    }

    @Test
    public void foregroundAlignsTheTextAndSpacesItsLines() {
        // The sixth value is the vertical alignment (2: bottom) and the sixteenth the line
        // spacing; the scrolling label keeps its text at the left.
        label.setForeground__N("", "", 0xff000000, 0xff000000, 2, 2, 20f, 20f, false, false, false, false, false, false, false, 4f, false);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, text().getGravity());
        assertEquals(4f, text().getLineSpacingExtra(), 0f);
    }

    @Test
    public void menuItemsTheWindowInflatesTakeTheEngineFont() {
        // The fourth value is the colour 0x112233. It comes back as 0xff332211, with its red and
        // blue bytes swapped and alpha made opaque.
        a.setMenuFont__N(true, 18f, true, 0x112233, "", "", false, false);
        // The inflater factory builds the icon menu item view itself and returns null for other
        // names, which leaves those to the normal inflater.
        View item = a.getLayoutInflater().getFactory().onCreateView("com.android.internal.view.menu.IconMenuItemView", a, null);
        assertNull(a.getLayoutInflater().getFactory().onCreateView("TextView", a, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18f, ((TextView) item).getTextSize(), 0.01f);
        assertEquals(0xff332211, ((TextView) item).getCurrentTextColor());
    }

    @Test
    public void rightToLeftTextIsEmbeddedAsARightToLeftRun() {
        label.setTextValue__N("\u0645\u0631\u062d\u0628\u0627 1");
        // The text is wrapped between U+202B (right-to-left embedding) and U+202C (pop directional
        // formatting).
        assertEquals("\u202B\u0645\u0631\u062d\u0628\u0627 1\u202C", label.getTextValue__N());
    }

    @Test
    public void swipeAndTapGoToTheEngine() throws Exception {
        label.enableTouch__N(true, true);
        // 55 comes back as the event id, and 90 is the code the tap is reported with.
        label.enableEvent__N(55, 90);
        // Registers gesture g1 for a left swipe.
        label.addGesture__N("g1", "swipe", "left", 1, 0);
        long t = t();
        // 200 px left is past the 80 px minimum (20% of 400) and inside the 440 px maximum.
        label.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 12, 0), -2000, 0);
        label.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 50, 10, 0));
        label.onTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 50, 10, 0));
        List<Engine.Call> calls = Engine.calls("SpratAndroidActivity.nativeEvent");
        assertEquals(2, calls.size());
        // The swipe goes out as code 504 with id 55. Its payload is a JSON object whose swipe_left
        // entry is itself a JSON string naming g1.
        assertEquals(504, calls.get(0).args[0]);
        assertEquals(55L, calls.get(0).args[2]);
        assertEquals("g1", new JSONObject(new JSONObject((String) calls.get(0).args[1]).getString("swipe_left")).getString("id"));
        // The separate down and up at x 50 are reported as the tap, code 90.
        assertEquals(90, calls.get(1).args[0]);
    }

    @Test
    public void pinchKeepsReportingVelocityAfterACancelledTouch() throws Exception {
        label.enableTouch__N(true, true);
        label.enableEvent__N(55, 516);
        label.addGesture__N("p", "pinch", "", 2, 0);
        long t = t();
        label.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A cancelled touch ends the first stroke, and the moves after the next down must still
        // feed the velocity the pinch reports.
        label.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        label.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
        label.onTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_MOVE, 10, 0, 0));
        label.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, 20, 0, 0));
        // Drops the events from the touches so the pinch report is the first call.
        Engine.reset();
        label.onScale(new ScaleGestureDetector(a, label));
        Engine.Call pinch = Engine.calls("SpratAndroidActivity.nativeEvent").get(0);
        assertEquals(516, pinch.args[0]);
        // A positive velocity shows that the 10 px per 10 ms moves after the cancel were tracked.
        assertTrue(new JSONObject((String) pinch.args[1]).getDouble("velocity") > 0);
    }
}
