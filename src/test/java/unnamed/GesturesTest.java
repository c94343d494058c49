/*
 * Checks that gesture-capable containers turn synthetic touch streams into engine events tagged
 * with their handle. Each test starts from a fresh activity and an empty Engine record. It sets a
 * widget up through its __N methods, feeds it MotionEvents built by the helpers below, and reads
 * back the SpratAndroidActivity.nativeEvent calls, filtered by event code through events. Touch
 * and the event handle are switched on before any gesture is dispatched, and Engine.reset between
 * phases keeps earlier calls out of later counts. The GL container test drives the renderer
 * directly with a GL10 proxy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.A;

import enginestub.Engine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J16: the gesture containers as the engine drives them, and the touch handler they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GesturesTest {
    /**
     * The handle each widget is given through enableEvent__N; tests expect it as args[2] of every
     * nativeEvent call the widget makes.
     */
    private static final long HANDLE = 77;
    private A activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(A.class).setup().get();
        // Reset after the activity is built, so any engine calls made while it is being set up do
        // not show up in the event lists.
        Engine.reset();
    }

    /**
     * One single-pointer event with metaState 0. Every event of one gesture must share the same
     * down time to form a single stream.
     */
    private static MotionEvent touch(long down, long time, int action, float x, float y) {
        return MotionEvent.obtain(down, time, action, x, y, 0);
    }

    /** A left fling of 200 px in 50 ms, starting at time t. */
    private static void flingLeft(View v, long t) {
        // Traced: x goes 300, 200, 120, 100 at t, t+20, t+40 and t+50, while y stays at 100. That
        // is a purely horizontal move of 200 px, about 4 px per ms.
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 300, 100));
        v.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100));
        v.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_MOVE, 120, 100));
        v.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 100, 100));
    }

    private static void tap(View v, long t) {
        // Down and up at the same point 50 ms apart, with no move in between.
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 150, 150));
        v.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 150, 150));
    }

    private static MotionEvent twoFingers(long down, long time, int action, float x0, float x1) {
        // Builds a two-pointer event: pointer ids 0 and 1, both fingers, both at y = 300, with x0
        // and x1 as their x positions.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The obtain arguments after coords are metaState, buttonState, xPrecision, yPrecision,
        // deviceId, edgeFlags, source and flags.
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers 400 px apart spread to 740 px, starting at time t. */
    private static void pinch(View v, long t) {
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 300));
        // The pointer index 1 is shifted into the action, so this is the second finger landing at
        // x = 500. The span starts at 400 px, widens to 600 px and then to 740 px, which gives a
        // scale above 1.
        v.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500));
        v.dispatchTouchEvent(twoFingers(t, t + 30, MotionEvent.ACTION_MOVE, 50, 650));
        v.dispatchTouchEvent(twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, 20, 760));
    }

    /** Events the engine received: {code, json, handle}. */
    private static List<Object[]> events(int code) {
        List<Object[]> found = new ArrayList<>();
        // Each call's args are {code, json, handle}; args[0] is unboxed to compare the code.
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            if ((Integer) c.args[0] == code)
                found.add(c.args);
        return found;
    }

    private GestureView gestureView() {
        GestureView v = new GestureView(activity);
        // Width 400 and height 800. The swipe test later shrinks the width to show that swipe
        // length is judged against it.
        v.setPosition__N(0, 0, 400, 800, 0, 0);
        v.enableTouch__N(true, true);
        // Registers event 90 for HANDLE; the tests read plain releases (taps) from this code.
        v.enableEvent__N(HANDLE, 90);
        return v;
    }

    @Test
    public void gestureViewSendsSwipeThenTapWithItsHandle() throws Exception {
        GestureView v = gestureView();
        v.addGesture__N("g1", "swipe", "left", 1, 1);

        flingLeft(v, 1000);
        List<Object[]> swipes = events(504);
        assertEquals(1, swipes.size());
        // The swipe event's JSON holds the gesture under the key swipe_left as a nested JSON
        // string, hence the two parses.
        JSONObject gesture = new JSONObject(new JSONObject((String) swipes.get(0)[1]).getString("swipe_left"));
        assertEquals("g1", gesture.getString("id"));
        assertEquals(HANDLE, swipes.get(0)[2]);
        // The release that ended the swipe is not also a tap.
        assertEquals(0, events(90).size());

        // Starts at 2000, well after the fling, so it is a separate stream.
        tap(v, 2000);
        assertEquals(1, events(90).size());
        assertEquals(HANDLE, events(90).get(0)[2]);
        // The swipe count is unchanged, so the tap produced no swipe.
        assertEquals(1, events(504).size());
    }

    @Test
    public void swipeDirectionsFollowTheRegisteredGesturesAndTheViewSize() throws Exception {
        GestureView v = gestureView();
        v.addGesture__N("r", "swipe", "right", 1, 1);
        // Only a right swipe is registered here.
        flingLeft(v, 1000);
        // Only a right swipe is registered: the left fling is a plain release.
        assertEquals(0, events(504).size());
        assertEquals(1, events(90).size());

        v.addGesture__N("l", "swipe", "left", 1, 1);
        // At 100 px wide a swipe must stay within 110 px: 200 px is too long to count.
        v.setPosition__N(0, 0, 100, 800, 0, 0);
        // Both directions are now registered. At width 100 the 200 px fling still produces no 504
        // event.
        flingLeft(v, 2000);
        assertEquals(0, events(504).size());
    }

    /** A cancelled touch, then a pinch: the last pinch event the engine received. */
    private static JSONObject pinchAfterACancel(View v) throws Exception {
        // Down at 500, cancelled at 520. The pinch that follows must not inherit this stream, and
        // the test checks that its velocity is still positive.
        v.dispatchTouchEvent(touch(500, 500, MotionEvent.ACTION_DOWN, 100, 300));
        v.dispatchTouchEvent(touch(500, 520, MotionEvent.ACTION_CANCEL, 100, 300));
        pinch(v, 1000);
        List<Object[]> pinches = events(516);
        assertTrue(pinches.size() > 0);
        assertEquals(HANDLE, pinches.get(0)[2]);
        // The last pinch event is the one taken, after the fingers have spread the furthest.
        return new JSONObject((String) pinches.get(pinches.size() - 1)[1]);
    }

    @Test
    public void pinchSendsScaleAndVelocity() throws Exception {
        GestureLayout layout = new GestureLayout(activity);
        layout.enableTouch__N(true, true);
        layout.enableEvent__N(HANDLE, 90);
        layout.addGesture__N("p", "pinch", "", 2, 1);

        // The pinch after a cancelled touch still has its speed.
        JSONObject pinch = pinchAfterACancel(layout);
        assertTrue(pinch.getDouble("scale") > 1);
        assertTrue(pinch.getDouble("velocity") > 0);

        // Removing the pinch stops the scale events.
        Engine.reset();
        layout.removeGesture__N("p");
        pinch(layout, 2000);
        assertEquals(0, events(516).size());

        // A page and a gesture view the same.
        OverlayLayout page = new OverlayLayout(activity);
        page.enableTouch__N(true, true);
        page.enableEvent__N(HANDLE, 90);
        page.addGesture__N("p", "pinch", "", 2, 1);
        assertTrue(pinchAfterACancel(page).getDouble("velocity") > 0);
        GestureView v = gestureView();
        v.addGesture__N("p", "pinch", "", 2, 1);
        assertTrue(pinchAfterACancel(v).getDouble("velocity") > 0);
    }

    @Test
    public void doubleTapSendsTheTapGesture() throws Exception {
        GestureLayout layout = new GestureLayout(activity);
        layout.enableTouch__N(true, true);
        layout.enableEvent__N(HANDLE, 90);
        layout.addGesture__N("t2", "tap", "", 1, 2);

        tap(layout, 1000);
        tap(layout, 1150);
        List<Object[]> doubles = events(60);
        assertEquals(1, doubles.size());
        assertEquals("t2", new JSONObject(new JSONObject((String) doubles.get(0)[1]).getString("tap")).getString("id"));
        assertEquals(HANDLE, doubles.get(0)[2]);
    }

    @Test
    public void imageOverlaySwipesAndTapsCarryItsHandle() throws Exception {
        ImageOverlayView overlay = new ImageOverlayView(activity);
        // The overlay is given a parent layout before it is positioned and driven.
        new AbsoluteLayout(activity).addView(overlay);
        overlay.setPosition__N(0, 0, 400, 800, 0, 0);
        overlay.enableTouch__N(true, true);
        overlay.enableEvent__N(HANDLE, 90);
        overlay.addGesture__N("l", "swipe", "left", 1, 1);

        flingLeft(overlay, 1000);
        assertEquals(HANDLE, events(504).get(0)[2]);
        tap(overlay, 2000);
        assertEquals(HANDLE, events(90).get(0)[2]);
        // Hidden by the engine, it leaves the screen.
        overlay.setVisible__N(false, true, false);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void tapGateIsTheRegisteredTapEvent() {
        GestureView v = new GestureView(activity);
        v.enableTouch__N(true, true);
        // Event 57 alone: touch-downs reach the engine, releases are no taps.
        v.enableEvent__N(HANDLE, 57);
        tap(v, 1000);
        assertEquals(1, events(57).size());
        assertEquals(0, events(90).size());

        // Adding a gesture registers type -1, which must not drop or replace event 57.
        v.addGesture__N("s", "swipe", "up", 1, 1);
        // Code 90 is registered with a different handle, HANDLE + 1, so each code's calls show
        // which registration they came from.
        v.enableEvent__N(HANDLE + 1, 90);
        tap(v, 2000);
        // One 57 per tap so far, one from each of the two taps. The second one still carries
        // HANDLE.
        assertEquals(2, events(57).size());
        assertEquals(HANDLE, events(57).get(1)[2]);
        assertEquals(HANDLE + 1, events(90).get(0)[2]);

        // Touch switched off: the do-nothing listeners take over, so no touch-down goes out.
        v.enableTouch__N(false, true);
        // After enableTouch__N(false, ...), this touch-down leaves the 57 count at 2.
        v.dispatchTouchEvent(touch(3000, 3000, MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(2, events(57).size());
    }

    @Test
    public void longPressGoesOutOnlyWhenRegistered() {
        GestureView v = new GestureView(activity);
        // The view is given a parent before performLongClick is called.
        new AbsoluteLayout(activity).addView(v);
        v.enableTouch__N(true, true);
        // With no event 59 registered, the long click is reported as not handled.
        assertFalse(v.performLongClick());
        v.enableEvent__N(HANDLE, 59);
        assertTrue(v.performLongClick());
        assertEquals(HANDLE, events(59).get(0)[2]);
    }

    @Test
    public void gesturesKeepTheTouchStreamOnlyWhileAnyIsRegistered() {
        GestureView v = new GestureView(activity);
        v.addGesture__N("a", "swipe", "left", 1, 1);
        v.addGesture__N("b", "pinch", "", 2, 1);
        // The view stays clickable while either gesture remains registered, and stops being
        // clickable only after both are removed.
        assertTrue(v.isClickable());
        v.removeGesture__N("a");
        assertTrue(v.isClickable());
        v.removeGesture__N("b");
        assertFalse(v.isClickable());
    }

    @Test
    public void glContainerShowsItsViewAndDrawsForTheEngineObject() {
        GlSurfaceContainerView container = new GlSurfaceContainerView(activity);
        // After attach, the GL view is expected as child 0 and visible.
        container.attach();
        assertSame(container.glView, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.glView.getVisibility());

        // A GL10 whose every method returns null; the renderer is called with it directly, with no
        // real surface.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> null);
        container.renderer.onDrawFrame(gl);
        // Before setNativeObjectRef__N, drawing a frame sends nothing to the engine.
        assertEquals(0, Engine.calls("SpAnimationRenderer.nativeDrawFrame").size());
        container.setNativeObjectRef__N(5);
        container.renderer.onSurfaceChanged(gl, 320, 240);
        container.renderer.onDrawFrame(gl);
        // args[0] is the object reference passed above, boxed as a long.
        assertEquals(5L, Engine.calls("SpAnimationRenderer.nativeDrawFrame").get(0).args[0]);
        // args[1] of the surface-changed call is the width given to onSurfaceChanged.
        assertEquals(320, Engine.calls("SpAnimationRenderer.nativeSurfaceChanged").get(0).args[1]);

        // Hidden and shown again: a fresh GL view with the same renderer.
        container.hideGlView();
        assertEquals(0, container.getChildCount());
        container.showGlView();
        assertEquals(1, container.getChildCount());
    }
}
