/*
 * Drives SpScrollView through the same __N calls the engine makes, then checks scroll positions,
 * paging reports and drawn pixels. pager() and column() build the two set-ups on a fresh page and
 * idle the main looper so layout has run. Engine records each call the view makes back to the
 * engine, so tests call Engine.reset() after building to keep set-up calls out of their counts.
 * events() filters those records by event code, and screen() renders the window to read colours.
 * Touch tests pass their own timestamps, which fixes the speed of each gesture.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import enginestub.Engine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** J22 scroll view, driven as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewTest {
    /**
     * REF is the first argument that paging reports carry, and HANDLE is the third argument of
     * events with code 81.
     */
    private static final long REF = 7, HANDLE = 55;
    private A a;
    private AbsoluteLayout page;

    @Before
    public void start() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        page = new AbsoluteLayout(a);
        a.setContentView(page);
        idle();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted tasks, layout passes among them, only when
        // idled, so each set-up step ends here before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 300 x 400 pager over 1200 px of content, paging horizontally. */
    private SpScrollView pager() {
        SpScrollView v = new SpScrollView(a);
        v.setNativeObjectRef__N(REF);
        v.enableEvent__N(HANDLE, 81);
        v.setPosition__N(0, 0, 300, 400, 0, 0);
        // 1200 px of content over a 300 px viewport gives four pages, 0 to 3, and a furthest
        // scroll of 1200 − 300 = 900.
        v.setProperties__N(1200, 400, 0, true, false, true, false, true, false, false, 0);
        page.addView(v);
        idle();
        return v;
    }

    private static void touch(View v, int action, float x, float y, long down, long at) {
        // The caller supplies both the down time and the event time, so swipe tests decide how
        // fast each gesture is.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private List<Engine.Call> events(int code) {
        List<Engine.Call> all = Engine.calls("SpratAndroidActivity.nativeEvent");
        all.removeIf(c -> (Integer) c.args[0] != code);
        return all;
    }

    /** A 300 x 400 view over 1600 px of content, scrolling vertically only. */
    private SpScrollView column() {
        SpScrollView v = new SpScrollView(a);
        v.setPosition__N(0, 0, 300, 400, 0, 0);
        // Content as wide as the view leaves no horizontal range, while 1600 − 400 gives 1200 px
        // of vertical travel.
        v.setProperties__N(300, 1600, 0, false, true, false, true, false, false, false, 1);
        page.addView(v);
        idle();
        return v;
    }

    /** The colours the window's view tree draws at these points of the page. */
    private List<Integer> screen(int... xy) {
        View root = a.getWindow().getDecorView();
        // The whole decor view is drawn so that the page is seen as the window shows it, and the
        // page's location in the window turns page coordinates into bitmap coordinates.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2)
            colours.add(shot.getPixel(at[0] + xy[i], at[1] + xy[i + 1]));
        return colours;
    }

    /**
     * Native graphics mode makes Robolectric rasterize real pixels, which the colour comparisons
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchShowsTheVerticalBarOnTheRightEdgeUntilIdle() {
        SpScrollView v = column();
        // The colours before scrolling are the reference: (299, 200) is where the bar should
        // appear, and (299, 100) is a point above it that should not change.
        List<Integer> before = screen(299, 200, 299, 100);
        v.setScrollY__N(600);
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 100, 100, t, t);

        // At scroll 600 of 1200 the bar is midway down the right edge, and only there.
        List<Integer> shown = screen(299, 200, 299, 100);
        assertTrue("the bar at (299, 200)", !shown.get(0).equals(before.get(0)));
        assertEquals(before.get(1), shown.get(1));

        // After 1300 ms with no further touch the bar is gone, so both points match the unscrolled
        // colours again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(before, screen(299, 200, 299, 100));
    }

    @Test
    public void positionsTheEngineSetsStayWithinTheContent() {
        SpScrollView v = pager();
        Engine.reset();
        // 5000 is far past the end, so the view clamps to 900 and reports page 900 / 300 = 3.
        v.setScrollX__N(5000);
        idle();
        assertEquals(900, v.getScrollX());
        assertEquals(3, Engine.calls("SpScrollView.setPagingIndex").get(0).args[1]);
        // The layer becomes 600 wide, as the layer test below also expects, so 900 is out of range
        // and the position drops to 600 − 300 = 300.
        v.setContentSize__N(400, 600);
        idle();
        assertEquals(300, v.getScrollX());

        SpScrollView column = column();
        // The column has no horizontal range, so any x position collapses to 0.
        column.setScrollX__N(500);
        idle();
        assertEquals(0, column.getScrollX());
    }

    @Test
    public void aViewInsertedAtTheFirstPlaceIsDrawnUnderTheOthers() {
        SpScrollView v = pager();
        View above = new View(a), under = new View(a);
        v.addView(above);
        // The view inserted at index 0 must come first both among the layer's children and in the
        // draw order.
        v.insertViewAt__N(under, 0);
        AbsoluteLayout layer = SpScrollView.getScrollLayer(v);
        assertTrue(layer.indexOfChild(under) < layer.indexOfChild(above));
        assertSame(under, v.getDrawOrder().getView(0));
    }

    @Test
    public void childrenGoIntoTheScrollLayerSizedToTheContent() {
        SpScrollView v = pager();
        View child = new View(a);
        v.addView(child);
        idle();

        AbsoluteLayout layer = SpScrollView.getScrollLayer(v);
        assertSame(layer, child.getParent());
        assertEquals(Boolean.TRUE, child.getTag(R.id.sprat_parent));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layer.getLayoutParams();
        // The layer is as wide as the horizontal content but fills the view's height, so its
        // laid-out size is 1200 × 400.
        assertEquals(1200, lp.width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, lp.height);
        assertEquals(1200, layer.getWidth());
        assertEquals(400, layer.getHeight());

        // A new content size is applied to the scrolling axis only.
        v.setContentSize__N(900, 600);
        idle();
        assertEquals(600, layer.getWidth());
        assertEquals(400, layer.getHeight());
    }

    @Test
    public void setScrollXRoundsToThePageAndReportsIt() {
        SpScrollView v = pager();
        Engine.reset();
        // 460 / 300 ≈ 1.53 rounds to page 2, so the position snaps to 2 × 300 = 600.
        v.setScrollX__N(460);
        idle();

        assertEquals(600, v.getScrollX());
        assertEquals(2, v.currentPage);
        List<Engine.Call> paging = Engine.calls("SpScrollView.setPagingIndex");
        assertEquals(1, paging.size());
        // The paging report carries REF and then the new page, and the single code-81 event
        // carries HANDLE as its third argument.
        assertEquals(REF, paging.get(0).args[0]);
        assertEquals(2, paging.get(0).args[1]);
        assertEquals(1, events(81).size());
        assertEquals(HANDLE, events(81).get(0).args[2]);
        // The scroll amount reported to the engine is the snapped 600, not the requested 460.
        Engine.Call last = Engine.calls("SpScrollView.notifyScrollAmounts").get(0);
        assertEquals(600, last.args[1]);

        // The same page again reports nothing new.
        Engine.reset();
        // 590 / 300 ≈ 1.97 also rounds to page 2, so there is no page change to report.
        v.setScrollX__N(590);
        idle();
        assertEquals(0, Engine.calls("SpScrollView.setPagingIndex").size());
    }

    @Test
    public void aFastSwipeLeftAnimatesToTheNextPage() {
        SpScrollView v = pager();
        Engine.reset();
        long t = SystemClock.uptimeMillis();
        // The finger moves 150 px left in 30 ms, fast enough for the release to move on one page
        // rather than settle back.
        touch(v, MotionEvent.ACTION_DOWN, 250, 100, t, t);
        touch(v, MotionEvent.ACTION_MOVE, 200, 100, t, t + 10);
        touch(v, MotionEvent.ACTION_MOVE, 150, 100, t, t + 20);
        touch(v, MotionEvent.ACTION_UP, 100, 100, t, t + 30);

        assertEquals(1, v.currentPage);
        assertEquals(1, Engine.calls("SpScrollView.setPagingIndex").get(0).args[1]);
        assertEquals(1, events(81).size());
        // The animation task re-posts itself each frame until the 500 ms scroll ends.
        for (int i = 0; i < 60; i++) {
            // Sixty 16 ms frames span 960 ms, well past the 500 ms scroll, and each runOneTask
            // runs only the next re-posted frame after the clock moves.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(300, v.getScrollX());
        assertEquals(1, v.contentOffsetX);
    }

    @Test
    public void aSlowReleaseReturnsToTheCurrentPage() {
        SpScrollView v = pager();
        Engine.reset();
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 250, 100, t, t);
        // One pixel over 800 ms is too slow and too short to change page, so nothing is reported.
        touch(v, MotionEvent.ACTION_MOVE, 249, 100, t, t + 400);
        touch(v, MotionEvent.ACTION_UP, 249, 100, t, t + 800);

        assertEquals(0, v.currentPage);
        assertEquals(0, Engine.calls("SpScrollView.setPagingIndex").size());
        assertEquals(0, events(81).size());
    }
}
