/*
 * Drives the activity's page switching, sub-page stack, orientation handling, pending notification
 * and URL events, and UI-thread hops through the engine's __N entry points under Robolectric.
 * After each call the test checks the view tree, the overlay stack and the calls Engine records.
 * page() builds a 480x800 OverlayLayout whose events carry a given id. show() calls showPage__N
 * and then polls until that page is current, since the switch runs off the UI thread and posts
 * back. later() advances the looper clock for delayed work such as animations and the 200 ms and
 * 1500 ms waits, while idle() only runs what is due now.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garvavex.sprat.A;
import com.garvavex.sprat.R;
import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpMapViewV2;
import com.garvavex.sprat.SpratAndroidActivity;

import enginestub.Engine;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J15 page stack, J02 orientation, J03 pending events, driven as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    /**
     * Transition value for switching pages without animation; tests use 0 or 1 with a 300 ms
     * duration for animated switches.
     */
    private static final int NO_ANIMATION = 99;

    /**
     * Kept so a test can deliver a new intent to the same running activity.
     */
    private ActivityController<A> controller;
    private A a;

    @Before
    public void start() {
        Engine.reset();
        controller = Robolectric.buildActivity(A.class).setup();
        a = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // Moves the looper clock forward by ms and runs the tasks that fall due, which idle()
        // alone never reaches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private OverlayLayout page(long eventId) {
        OverlayLayout p = new OverlayLayout(a);
        // Gives the page a 480x800 frame at the origin; enableEvent__N sets eventId as the id its
        // events carry, such as key presses.
        p.setPosition__N(0, 0, 480, 800, 0, 0);
        p.enableEvent__N(eventId, 0);
        return p;
    }

    /** The engine's showPage__N: the transition runs off the UI thread, then posts back. */
    private void show(OverlayLayout p, int transition, int duration) throws InterruptedException {
        a.showPage__N(p, 0, false, transition, 0, duration);
        // About 5 s of 10 ms sleeps: sleeping lets the background transition run, and idle lets
        // its posted result land.
        for (int i = 0; i < 500 && a.currentPage != p; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A video the engine plays on a page. */
    private PageView video(OverlayLayout page) {
        PageView v = new PageView(a);
        // Added to the page before play__N, so the video belongs to that page when it starts.
        page.addView(v);
        v.play__N("clip.mp4", 9);
        return v;
    }

    private void turn(int orientation) {
        // Copies the current configuration so only the orientation differs, then calls
        // onConfigurationChanged directly instead of recreating the activity.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = orientation;
        a.onConfigurationChanged(c);
        idle();
    }

    private List<Engine.Call> events(int code) {
        List<Engine.Call> all = Engine.calls("SpratAndroidActivity.nativeEvent");
        // Keeps only events with this code, in recorded order.
        all.removeIf(c -> (Integer) c.args[0] != code);
        return all;
    }

    @Test
    public void firstPageReplacesTheSplashAndTakesTheKeys() throws Exception {
        OverlayLayout p = page(11);
        show(p, NO_ANIMATION, 0);
        assertSame(p, a.currentPage);
        assertSame(a.viewAnimator, p.getParent());
        // The first page takes the splash's place, so splashView is cleared.
        assertNull(a.splashView);
        // Once a page is current, back is consumed and sent as code 30 with keyCode 4
        // (KEYCODE_BACK) and the page's id, 11.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Engine.Call c = events(30).get(0);
        assertEquals(4, new JSONObject((String) c.args[1]).getInt("keyCode"));
        assertEquals(11L, c.args[2]);
    }

    @Test
    public void animatedPageChangeLeavesOnlyTheNewPage() throws Exception {
        OverlayLayout p1 = page(1), p2 = page(2);
        show(p1, NO_ANIMATION, 0);
        // Transition 1 for 300 ms: both pages stay in the animator while it runs.
        show(p2, 1, 300);
        assertSame(p2, a.viewAnimator.getCurrentView());
        assertEquals(2, a.viewAnimator.getChildCount());
        later(500);
        // the framework calls View.onAnimationEnd when a page's animation ends; Robolectric's
        // animation runner does not, so the test makes that call
        p1.onAnimationEnd();
        p2.onAnimationEnd();
        idle();
        // After both animation ends, the old page has left the animator and the overlay stack.
        assertEquals(1, a.viewAnimator.getChildCount());
        assertSame(p2, a.viewAnimator.getChildAt(0));
        assertTrue(SpratAndroidActivity.getOverlayStack(a).contains(p2));
        assertFalse(SpratAndroidActivity.getOverlayStack(a).contains(p1));
    }

    @Test
    public void subPagesStackOverTheirPageAndLeaveIt() throws Exception {
        OverlayLayout p = page(1), sub1 = page(21), sub2 = page(22);
        show(p, NO_ANIMATION, 0);
        // sub1 is shown animated and sub2 twice; showing sub2 again adds no second entry, so the
        // stack holds two.
        p.postShowPage(sub1, 0, 0, 300);
        p.postShowPage(sub2, NO_ANIMATION, 0, 0);
        p.postShowPage(sub2, NO_ANIMATION, 0, 0);
        idle();
        assertEquals(2, p.pageStack.size());
        // Sub-pages go into the page's overlayContainer, not into the animator.
        assertSame(p.overlayContainer, sub2.getParent());
        // keys go to the topmost page
        p.sendKeyEvent(KeyEvent.KEYCODE_BACK);
        assertEquals(22L, events(30).get(0).args[2]);
        // Removing sub2 without animation takes it off at once and leaves sub1 on the stack.
        p.postSwitchPage(false, sub2, NO_ANIMATION, 0, 0, false);
        idle();
        assertEquals(1, p.pageStack.size());
        assertNull(sub2.getParent());
        // the animated removal finishes when the exit animation ends
        p.postSwitchPage(false, sub1, 0, 0, 300, true);
        later(1000);
        assertNull(sub1.getParent());
        assertTrue(p.pageStack.isEmpty());
    }

    @Test
    public void videoMapFocusAndNativeViewsStayWhileTheirPageShowsAndGoWhenItIsReplaced() throws Exception {
        OverlayLayout p1 = page(1), p2 = page(2), sub = page(3);
        // Each page gets a playing video, p1 also gets native view 55, p2 a map and sub a text
        // field.
        PageView v1 = video(p1), v2 = video(p2), vs = video(sub);
        p1.addView(new NativeViewHolder(a, 55));
        MapLayout map = new MapLayout(a);
        p2.addView(map);
        SpEditText field = new SpEditText(a, null);
        sub.addView(field);
        show(p1, NO_ANIMATION, 0);
        p1.postShowPage(sub, 0, 0, 300);
        field.setFocus__N();
        later(500);
        assertTrue(v1.isPlaying());
        assertTrue(vs.isPlaying());
        assertTrue(field.hasFocus());
        // Replacing p1 with p2 stops the videos on p1 and on its sub-page and detaches native view
        // 55 before the animation has ended.
        show(p2, 1, 300);
        assertFalse(v1.isPlaying());
        assertFalse(vs.isPlaying());
        assertEquals(55L, Engine.calls("NativeViewHolder.nativeDetach").get(0).args[0]);
        later(500);
        p1.onAnimationEnd();
        p2.onAnimationEnd();
        // Once the animation ends, p2's video plays and its map holder is added.
        later(50);
        assertTrue(v2.isPlaying());
        assertTrue(SpMapViewV2.getMapHolder(map.mapView).isAdded());
        // shown again, the page takes its video and native view back
        Engine.reset();
        show(p1, NO_ANIMATION, 0);
        assertTrue(v1.isPlaying());
        assertEquals(55L, Engine.calls("NativeViewHolder.nativeAttach").get(0).args[0]);
    }

    @Test
    public void nativeViewsFollowTheirPageInAndOut() throws Exception {
        OverlayLayout p = page(1), sub = page(2);
        show(p, NO_ANIMATION, 0);
        PageView v = video(sub);
        sub.addView(new NativeViewHolder(a, 55));
        // Adding the holder to a page that is not shown already records an attach.
        assertEquals(55L, Engine.calls("NativeViewHolder.nativeAttach").get(0).args[0]);
        p.postShowPage(sub, NO_ANIMATION, 0, 0);
        idle();
        // Showing sub attaches again, two calls in all, with no detach between them.
        assertEquals(2, Engine.calls("NativeViewHolder.nativeAttach").size());
        assertTrue(Engine.calls("NativeViewHolder.nativeDetach").isEmpty());
        p.postSwitchPage(false, sub, NO_ANIMATION, 0, 0, false);
        idle();
        // Removing sub detaches 55 and stops its video.
        assertEquals(55L, Engine.calls("NativeViewHolder.nativeDetach").get(0).args[0]);
        assertFalse(v.isPlaying());
    }

    @Test
    public void clearingPagesEmptiesTheAnimator() throws Exception {
        show(page(1), NO_ANIMATION, 0);
        show(page(2), NO_ANIMATION, 0);
        // Two shows without animation leave one page on the overlay stack, the second having
        // replaced the first.
        assertEquals(1, SpratAndroidActivity.getOverlayStack(a).size());
        a.clearPages__N();
        idle();
        assertEquals(0, a.viewAnimator.getChildCount());
        assertTrue(SpratAndroidActivity.getOverlayStack(a).isEmpty());
    }

    @Test
    public void pageOffTheStackIsRemovedByItsGroupTag() throws Exception {
        OverlayLayout p = page(1), sub = page(2), twin = page(3);
        show(p, NO_ANIMATION, 0);
        // sub and twin share group tag 7, so removing twin, which was never shown, takes sub off
        // the stack; with the stack empty, overlayContainer becomes null.
        sub.setTag(R.id.parentTag, 7);
        twin.setTag(R.id.parentTag, 7);
        p.postShowPage(sub, NO_ANIMATION, 0, 0);
        idle();
        p.postSwitchPage(false, twin, NO_ANIMATION, 0, 0, false);
        idle();
        assertTrue(p.pageStack.isEmpty());
        assertNull(sub.getParent());
        assertNull(p.overlayContainer);
    }

    @Test
    public void activityOverlaysWaitForAPageThenShowAndHide() throws Exception {
        OverlayLayout p = page(1), sub = page(2);
        p.setTag(R.id.parentTag, 5);
        sub.setTag(R.id.pageIdTag, 9L);
        a.showOverlay__N(sub, NO_ANIMATION, 0, 0);
        later(250);
        // With no page shown, the overlay is held back even after 250 ms; it appears in p's
        // container 250 ms after p is shown.
        assertNull(sub.getParent());
        show(p, NO_ANIMATION, 0);
        later(250);
        assertSame(p.overlayContainer, sub.getParent());
        // removal waits until the page has been active (1500 ms after it was placed)
        a.hideOverlay__N(false, sub, false, NO_ANIMATION, 0, 0, false);
        later(100);
        // Removal is delayed: sub is still there after 100 ms and gone after 2100 ms.
        assertSame(p.overlayContainer, sub.getParent());
        later(2000);
        assertNull(sub.getParent());
        assertTrue(p.pageStack.isEmpty());
    }

    @Test
    public void tappedNotificationAndOpeningUrlReachTheEngineAfterThePage() throws Exception {
        // The launch intent carries both a view URI and notification extras, so one launch covers
        // both deliveries.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sprat://open?item=3"));
        intent.putExtra("notif_id", "42");
        intent.putExtra("notif_data", "{\"k\":1}");
        a = Robolectric.buildActivity(A.class, intent).setup().get();
        idle();
        // Registers 77 as the activity's event id, which the code-93 event carries.
        a.enableEvent__N(77, 0);
        // Reset after setup, so only calls from the page shows onward are counted.
        Engine.reset();
        show(page(1), NO_ANIMATION, 0);
        show(page(2), NO_ANIMATION, 0);
        // Nothing has been sent right after the pages show; delivery waits for the looper clock to
        // advance.
        assertTrue(events(93).isEmpty());
        later(250);
        // two pages shown within 200 ms deliver each once
        assertEquals(1, events(93).size());
        assertEquals(1, events(110).size());
        assertEquals(1, Engine.calls("SpratAndroidActivity.storePendingEvent").size());
        Engine.Call stored = Engine.calls("SpratAndroidActivity.storePendingEvent").get(0);
        // The pending event stores notif_data as given and notif_id parsed from the string "42" to
        // the long 42.
        assertEquals("{\"k\":1}", stored.args[0]);
        assertEquals(42L, stored.args[1]);
        assertEquals(77L, events(93).get(0).args[2]);
        JSONObject url = new JSONObject((String) events(110).get(0).args[1]);
        assertEquals("sprat://open?item=3", url.getString("url"));
        // The URL event carries the full URI, its query as data, and result -1.
        assertEquals("item=3", url.getString("data"));
        assertEquals(-1, url.getInt("result"));
    }

    @Test
    public void notificationTappedWhileRunningReachesTheRunningActivityAtOnce() throws Exception {
        // a tap starts the running A (its launch mode), which gets it as a new intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode);
        a.enableEvent__N(77, 0);
        show(page(1), NO_ANIMATION, 0);
        // newIntent delivers the tap to the running instance, and the events arrive without any
        // extra idle.
        controller.newIntent(new Intent(a, A.class).putExtra("notif_id", "42").putExtra("notif_data", "{}"));
        assertEquals(42L, Engine.calls("SpratAndroidActivity.storePendingEvent").get(0).args[1]);
        assertEquals(77L, events(93).get(0).args[2]);
        // nativeStart still has one call, so the activity was not started again.
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeStart").size());
    }

    @Test
    public void notificationWithoutIdIsStoredWithEmptyData() throws Exception {
        // With no notif_id, the stored event has empty data and id 0, whatever notif_data holds.
        Intent intent = new Intent();
        intent.putExtra("notif_data", "ignored");
        a = Robolectric.buildActivity(A.class, intent).setup().get();
        idle();
        Engine.reset();
        show(page(1), NO_ANIMATION, 0);
        later(250);
        Engine.Call stored = Engine.calls("SpratAndroidActivity.storePendingEvent").get(0);
        assertEquals("", stored.args[0]);
        assertEquals(0L, stored.args[1]);
    }

    @Test
    public void pageOrientationFollowsTheAllowedOrientationsAndStatusBar() throws Exception {
        OverlayLayout p = page(1);
        show(p, NO_ANIMATION, 0);
        // Allowed flags (false, false, true, true) give sensor landscape, (true, false, false,
        // false) portrait, and all four sensor.
        a.setAllowedOrientations__N(false, false, true, true);
        // A false third flag sets FLAG_FULLSCREEN, and a true one clears it.
        p.setOrientation__N(0, false, false, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        a.setAllowedOrientations__N(true, false, false, false);
        p.setOrientation__N(0, false, true, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.setAllowedOrientations__N(true, true, true, true);
        p.setOrientation__N(0, false, true, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
        // the page's own code picks within the allowed; a page not shown changes nothing
        p.setOrientation__N(1, false, true, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        p.setOrientation__N(2, false, true, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        // page(2) is not current, so its call leaves the orientation and fullscreen flag as they
        // were.
        page(2).setOrientation__N(1, false, false, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // an opaque page takes the manifest's orientation; a modal one leaves it
        p.setOrientation__N(0, true, true, false);
        idle();
        assertEquals(a.getDefaultOrientation(), a.getRequestedOrientation());
        a.setAllowedOrientations__N(false, false, true, true);
        p.setOrientation__N(0, false, true, true);
        idle();
        assertEquals(a.getDefaultOrientation(), a.getRequestedOrientation());
    }

    @Test
    public void turningToLandscapeSwapsTheScreenSizeForTheEngineUnderTheSplashAndOnAPage() throws Exception {
        // The test starts in portrait, with width below height.
        int w = a.getScreenWidth(), h = a.getScreenHeight();
        assertTrue(w < h);
        // Turning under the splash reports the old height as the width, and the animator is not
        // yet in the view tree.
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(h, a.getScreenWidth__N());
        assertNull(a.viewAnimator.getParent());
        turn(Configuration.ORIENTATION_PORTRAIT);
        show(page(1), NO_ANIMATION, 0);
        turn(Configuration.ORIENTATION_LANDSCAPE);
        // Three notices: landscape under the splash, back to portrait, then landscape on the page;
        // both landscape ones pass (h, w).
        List<Engine.Call> told = Engine.calls("SpratAndroidActivity.nativeOrientationChanged");
        assertEquals(3, told.size());
        for (Engine.Call call : List.of(told.get(0), told.get(2))) {
            assertEquals(h, call.args[0]);
            assertEquals(w, call.args[1]);
        }
        assertEquals(h, a.getScreenWidth__N());
    }

    @Test
    public void uiThreadHopsCallTheEngineBack() throws Exception {
        // Each hop posts to the UI thread and calls its native counterpart, and the single idle
        // below runs them all.
        a.openOnUiThread__N(5);
        a.closeOnUiThread__N(6);
        a.longEventOnUiThread__N(1, 2, true, 3);
        a.updateOnUiThread__N(4, "x", true, false, true, false);
        long[] done = new long[2];
        // The callback receives the two values back; the test checks the second, 9.
        a.performOnMainThread(8, 9, (s, e) -> { done[0] = s; done[1] = e; });
        idle();
        assertEquals(5L, Engine.calls("SpratAndroidActivity.nativeOpen").get(0).args[0]);
        assertEquals(6L, Engine.calls("SpratAndroidActivity.nativeClose").get(0).args[0]);
        assertEquals(3, Engine.calls("SpratAndroidActivity.nativeLongEvent").get(0).args[3]);
        assertEquals("x", Engine.calls("SpratAndroidActivity.nativeUpdate").get(0).args[1]);
        assertEquals(9L, done[1]);
    }
}
