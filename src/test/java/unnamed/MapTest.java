/*
 * Drives a map container widget inside a Robolectric activity and checks two things: what its map
 * view draws, and which calls reach the engine. createMapOnAPage builds the widget the way the
 * engine does: it is put on a page, attached, and given an object reference, an event handle,
 * touch and a position. It then idles the main looper and clears the Engine record. Tests idle the
 * looper after commands and before assertions so that posted work and timers run. The helpers
 * touch and tap build events from the shared down time. drawn renders the map view into a canvas
 * whose shadow records ovals, lines and texts, and events and json filter and parse nativeEvent
 * calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.A;
import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;

import enginestub.Engine;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** J29: the map widget as the engine drives it, on the maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * MAP is the object reference, expected as args[0] of SpMapViewV2 callbacks. EVENTS is the
     * event handle, expected as args[2] of nativeEvent calls.
     */
    private static final long MAP = 77, EVENTS = 55;
    private A a;
    private MapLayout map;
    private SpMapViewV2 mv;
    /**
     * Down time of the current gesture. It must be set before each ACTION_DOWN so that the later
     * events of that gesture share it.
     */
    private long down;

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything due by then, so tap,
        // long-press and double-tap timing depends on these calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The widget as the engine makes it: created, put on a page, placed, handles and events set. */
    @Before
    public void createMapOnAPage() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        idle(10);
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        map = new MapLayout(a);
        page.addView(map);
        map.attach();
        map.setNativeObjectRef__N(MAP);
        map.enableEvent__N(EVENTS, 89);
        map.enableTouch__N(true, true);
        map.setPosition__N(0, 0, 300, 400, 0, 0);
        mv = map.mapView;
        // The 300 ms idle lets the map get ready before any test runs. The reset that follows
        // drops setup-time calls, such as camera reports, from the counts.
        idle(300);
        Engine.reset();
    }

    private GoogleMap googleMap() {
        return SpMapViewV2.getMap(mv);
    }

    private void touch(int action, float x, float y) {
        // Under Robolectric, uptime moves only when the looper is idled, so the times between
        // events follow the idle calls.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        map.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) {
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // 30 ms between down and up, then 400 ms so any pending tap decision is made before the
        // next step.
        idle(30);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    /** What the map view draws now (lines of routes, ovals of default pins, texts of info windows). */
    private ShadowLegacyCanvas drawn() {
        // The view held by the map holder is the one that draws pins, routes and info windows.
        View surface = SpMapViewV2.getMapHolder(mv).getView();
        // The bitmap matches the 300 x 400 size set by setPosition__N.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        surface.draw(canvas);
        return Shadow.extract(canvas);
    }

    private List<Engine.Call> events(int code) {
        List<Engine.Call> found = new java.util.ArrayList<Engine.Call>();
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            if ((Integer) c.args[0] == code)
                found.add(c);
        return found;
    }

    private static JSONObject json(Engine.Call c) throws Exception {
        return new JSONObject((String) c.args[1]);
    }

    @Test
    public void pinShownThenTappedAndItsInfoWindowSelectsIt() throws Exception {
        map.setCenter__N(48.0, 11.0);
        map.showPin__N(3, "", "", "Cafe", "Open late", 48.0, 11.0, false, false, true);
        idle(50);
        // One oval: the pin is drawn as the default pin.
        assertEquals(1, drawn().getOvalPaintHistoryCount());
        // The pin stands on its point, the middle of the 300 x 400 view; its window opens above it.
        tap(150, 190);
        // Two texts, the title and the subtitle, show that the info window is open.
        assertEquals(2, drawn().getTextHistoryCount());
        // At y = 140, 60 px above the pin's point, the tap lands in the open window; this selects
        // the pin and sends it to the engine.
        tap(150, 140);
        List<Engine.Call> selected = Engine.calls("SpMapViewV2.notifyPinSelected");
        assertEquals(1, selected.size());
        assertEquals(MAP, selected.get(0).args[0]);
        JSONObject pin = new JSONObject((String) selected.get(0).args[1]);
        assertEquals(3, pin.getInt("id"));
        assertEquals("Cafe", pin.getString("title"));
        assertEquals("Open late", pin.getString("subtitle"));
        assertEquals(48.0, pin.getDouble("latitude"), 1e-9);
        // Showing the widget again closes the open info window.
        map.setVisible__N(true, true, false);
        idle(50);
        // No text is drawn, so the window has closed.
        assertEquals(0, drawn().getTextHistoryCount());
        assertEquals(View.VISIBLE, mv.getVisibility());
    }

    @Test
    public void pinsAreHiddenUpdatedRemovedAndCleared() {
        map.showPin__N(1, "", "", "A", "a", 0, 0, false, false, true);
        map.showPin__N(2, "", "", "B", "b", 10, 10, false, false, true);
        // Showing an id again replaces its pin.
        map.showPin__N(2, "", "", "B", "b", 10, 10, false, false, true);
        idle(50);
        // Two ovals, not three, because the repeated id 2 replaced its earlier pin.
        assertEquals(2, drawn().getOvalPaintHistoryCount());
        map.updatePin__N("", "", "A", "a", 1, false, false, 0f, 0f, false);
        idle(50);
        // After the update carrying 1, one oval fewer is drawn.
        assertEquals(1, drawn().getOvalPaintHistoryCount());
        map.removePinWithId__N(2);
        // The oval count drops with no idle in between, so removal by id shows at once.
        assertEquals(0, drawn().getOvalPaintHistoryCount());
        assertFalse(SpMapViewV2.getPinMarkers(mv).containsKey(2));
        map.removePins__N();
        idle(50);
        assertTrue(SpMapViewV2.getPinMarkers(mv).isEmpty());
    }

    @Test
    public void routeIsDrawnFittedReplacedAndCleared() throws Exception {
        // showRoute__N(points, width, colour)
        map.showRoute__N(new double[] {10, 20, 12, 24, 14, 22}, 6, 0xff0000);
        idle(50);
        ShadowLegacyCanvas canvas = drawn();
        assertEquals(2, canvas.getLinePaintHistoryCount());
        assertEquals(0xffff0000, canvas.getDrawnLine(0).paint.getColor());
        assertEquals(6f, canvas.getDrawnLine(0).paint.getStrokeWidth(), 0);
        // The camera is fitted to the route: its points lie inside the view, an outer one on its edge.
        int[] west = map.getPixel__N(10, 20), east = map.getPixel__N(12, 24);
        // The longitudes run from 20 to 24, so the fit spans 4 degrees across 300 px. Longitude 20
        // lands at x = 0 and longitude 24 at x = 300, matching the longitudeDelta of 4.0 reported
        // below.
        assertEquals(0, west[0], 1);
        assertEquals(300, east[0], 1);
        Engine.Call camera = events(126).get(events(126).size() - 1);
        assertEquals(4.0, json(camera).getDouble("longitudeDelta"), 0.01);

        // Two points give one line. The colour 0xffffff and width 0 come back as blue (0xff0000ff)
        // and 4.
        map.showRoute__N(new double[] {1, 1, 2, 2}, 0, 0xffffff);
        idle(50);
        canvas = drawn();
        assertEquals(1, canvas.getLinePaintHistoryCount());
        // White is taken for blue, and no width for 4.
        assertEquals(0xff0000ff, canvas.getDrawnLine(0).paint.getColor());
        assertEquals(4f, canvas.getDrawnLine(0).paint.getStrokeWidth(), 0);

        map.removeRouteOverlay__N();
        idle(50);
        assertEquals(0, drawn().getLinePaintHistoryCount());
    }

    @Test
    public void cameraMovesZoomsAndReportsToTheEngine() throws Exception {
        map.setCenter__N(40.0, -3.0);
        map.setZoomLevel__N(12);
        idle(50);
        assertEquals(12, map.getZoomLevel__N());
        // The centre maps to the middle of the 300 x 400 view.
        assertArrayEquals(new int[] {150, 200}, map.getPixel__N(40.0, -3.0));
        map.setCenterLatitude__N(41.0);
        map.setCenterLongitude__N(-4.0);
        idle(50);
        assertArrayEquals(new int[] {150, 200}, map.getPixel__N(41.0, -4.0));
        // Each move reaches the engine: centre, touch point and zoom (at most 14), then event 126.
        map.setZoomLevel__N(16);
        idle(50);
        List<Engine.Call> info = Engine.calls("SpMapViewV2.updateMapInformation");
        Engine.Call last = info.get(info.size() - 1);
        assertEquals(MAP, last.args[0]);
        assertEquals(41.0, (Double) last.args[1], 1e-9);
        assertEquals(-4.0, (Double) last.args[2], 1e-9);
        List<Engine.Call> moved = events(126);
        JSONObject camera = json(moved.get(moved.size() - 1));
        assertEquals(EVENTS, moved.get(0).args[2]);
        assertEquals(41.0, camera.getDouble("latitude"), 1e-9);
        // 300 px at zoom 16 (256 * 2^16 px for 360 degrees)
        assertEquals(300 * 360.0 / (256 * 65536), camera.getDouble("longitudeDelta"), 1e-6);
        assertEquals(14, Engine.calls("SpMapViewV2.updateMapInformation").stream()
                .filter(c -> (Integer) c.args[5] == 14).findAny().get().args[5]);
        // Zoom beyond the map's maximum is held at it.
        map.setZoomLevel__N(30);
        idle(50);
        assertEquals((int) googleMap().getMaxZoomLevel(), map.getZoomLevel__N());
    }

    @Test
    public void requestsBeforeTheMapIsReadyWaitForIt() {
        AbsoluteLayout page = (AbsoluteLayout) map.getParent();
        // A second widget, not yet attached. Its requests must not fail, and they take effect once
        // its map is ready.
        MapLayout early = new MapLayout(a);
        // No map yet: no position and no zoom, and no failure.
        assertNull(early.getPixel__N(1, 2));
        assertEquals(0, early.getZoomLevel__N());
        early.setCenter__N(5, 6);
        early.setZoomLevel__N(9);
        early.showPin__N(1, "", "", "T", "S", 5, 6, false, false, true);
        page.addView(early);
        early.attach();
        early.setPosition__N(0, 0, 300, 400, 0, 0);
        // A route drawn before the map has a size is fitted once the map is laid out.
        MapLayout routed = new MapLayout(a);
        routed.showRoute__N(new double[] {10, 20, 12, 24}, 3, 0xff00ff00);
        page.addView(routed);
        routed.attach();
        routed.setPosition__N(0, 0, 300, 400, 0, 0);
        // The 400 ms idle lets both new maps get ready and lay out. Only after that are the early
        // centre, zoom, pin and route checked.
        idle(400);
        assertEquals(9, early.getZoomLevel__N());
        assertArrayEquals(new int[] {150, 200}, early.getPixel__N(5, 6));
        assertTrue(SpMapViewV2.getPinMarkers(early.mapView).containsKey(1));
        // As in the route test, longitudes 20 and 24 land at the left and right edges.
        assertEquals(0, routed.getPixel__N(10, 20)[0], 1);
        assertEquals(300, routed.getPixel__N(12, 24)[0], 1);
    }

    @Test
    public void settingsReachTheMap() {
        map.setSatellite__N(true);
        map.showUserLocation__N(true);
        map.enableZoom__N(false);
        map.enableScroll__N(false);
        idle(50);
        GoogleMap m = googleMap();
        // Each setting made through the widget is read back from the GoogleMap itself.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, m.getMapType());
        assertTrue(m.isMyLocationEnabled());
        assertFalse(m.getUiSettings().isZoomControlsEnabled());
        assertFalse(m.getUiSettings().isZoomGesturesEnabled());
        assertFalse(m.getUiSettings().isScrollGesturesEnabled());
        map.setSatellite__N(false);
        idle(50);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, m.getMapType());
    }

    @Test
    public void longPressOnTheMapSendsItsPoint() throws Exception {
        map.setCenter__N(0, 0);
        idle(50);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The finger is held for 700 ms, longer than the platform long-press timeout, before the
        // lift. The press is at the centre, which is (0, 0).
        idle(700);
        touch(MotionEvent.ACTION_UP, 150, 200);
        List<Engine.Call> pressed = events(59);
        assertEquals(1, pressed.size());
        assertEquals(EVENTS, pressed.get(0).args[2]);
        assertEquals(0.0, json(pressed.get(0)).getDouble("latitude"), 1e-6);
        assertEquals(0.0, json(pressed.get(0)).getDouble("longitude"), 1e-6);
    }

    @Test
    public void draggingAPinReportsStartAndEnd() throws Exception {
        map.setCenter__N(0, 0);
        map.setZoomLevel__N(4);
        // Unlike the other pins, this one has its first flag set true, and it is the one dragged
        // below.
        map.showPin__N(1, "", "", "T", "S", 0, 0, true, false, true);
        idle(50);
        down = SystemClock.uptimeMillis();
        // The down lands 10 px above the pin's point and is held past the long-press timeout,
        // which starts the drag.
        touch(MotionEvent.ACTION_DOWN, 150, 190);
        idle(700);
        assertEquals(1, events(124).size());
        JSONObject start = json(events(124).get(0));
        assertEquals(150, start.getInt("x"));
        // The start reports y = 200, the pin's point, not the touch's y of 190.
        assertEquals(200, start.getInt("y"));
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 200);
        // The finger moves 100 px east, in two steps, before it lifts.
        touch(MotionEvent.ACTION_UP, 250, 200);
        assertEquals(1, events(125).size());
        JSONObject end = json(events(125).get(0));
        assertEquals(250, end.getInt("x"));
        // 100 px east at zoom 4: 100 * 360 / (256 * 16) degrees
        assertEquals(100 * 360.0 / 4096, end.getDouble("longitude"), 0.01);
    }

    @Test
    public void pinImageNamedFromTheParentFolderIsFound() throws Exception {
        Bitmap icon = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // Writes a 30 x 30 PNG named pin.png into the activity's files directory. The pin names it
        // with a backslash relative path starting with "..".
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(a.getFilesDir(), "pin.png"));
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        map.showPin__N(1, "..\\pin.png", "..\\pin.png", "T", "S", 0, 0, false, false, true);
        idle(50);
        assertTrue(SpMapViewV2.getPinMarkers(mv).containsKey(1));
        // Drawn with its image, not as the default pin.
        assertEquals(0, drawn().getOvalPaintHistoryCount());
    }

    @Test
    public void swipeTapAndDoubleTapOnTheMapReachTheEngine() throws Exception {
        map.enableEvent__N(EVENTS, 90);
        map.addGesture__N("s1", "swipe", "left", 1, 1);
        map.addGesture__N("t1", "tap", "", 1, 2);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 250, 200);
        // Moves to x = 200, 130 and 60, 10 ms apart: 190 px leftward from the down at x = 250,
        // with y fixed.
        for (int x = 200; x >= 60; x -= 70) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, x, 200);
        }
        idle(10);
        touch(MotionEvent.ACTION_UP, 60, 200);
        idle(400);
        assertEquals(1, events(504).size());
        assertEquals("s1", json(events(504).get(0)).getString("id"));
        // The lift that ends a swipe is no tap.
        assertEquals(0, events(90).size());
        tap(100, 100);
        // A separate tap 400 ms after the swipe gives exactly one event 90.
        assertEquals(1, events(90).size());
        assertEquals(EVENTS, events(90).get(0).args[2]);
        // Two taps with no idle inside each and 50 ms between them are expected to give one
        // double-tap event 60.
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(50);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(400);
        assertEquals(1, events(60).size());
        assertEquals("t1", new JSONObject(json(events(60).get(0)).getString("tap")).getString("id"));
    }

    @Test
    public void pinchAfterACancelledTouchHasItsSpeed() throws Exception {
        map.enableEvent__N(EVENTS, 90);
        map.addGesture__N("p", "pinch", "", 2, 1);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_CANCEL, 150, 200);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // A second finger down at (200, 250), then both spread apart.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            idle(10);
            MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            props[0].id = 0;
            props[1].id = 1;
            // Traced: the fingers are 141 px apart at i = 0, (100, 150) and (200, 250). At i = 1
            // they are about 269 px apart, and at i = 2, (20, 50) and (280, 350), about 397 px
            // apart. The gap widens over each 10 ms step.
            coords[0].x = 100 - 40 * i;
            coords[0].y = 150 - 50 * i;
            coords[1].x = 200 + 40 * i;
            coords[1].y = 250 + 50 * i;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            map.dispatchTouchEvent(e);
            e.recycle();
        }
        List<Engine.Call> pinches = events(516);
        assertTrue(pinches.size() > 0);
        // The last pinch event is checked for a positive velocity, even though a cancelled touch
        // came before it.
        assertTrue(json(pinches.get(pinches.size() - 1)).getDouble("velocity") > 0);
    }
}
