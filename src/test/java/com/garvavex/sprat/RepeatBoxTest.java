/*
 * Tests SpRepeatBoxNew by calling its __N methods as the engine would. It reads back the built
 * list rows, the engine stub's call log and the nativeEvent calls. The RowEngine shadow plays the
 * engine's part in building rows: each constructRow is logged, then filled with one label naming
 * the row and item type. RowEngine finds the widget through the static boxes map, keyed by ref.
 * Each test builds a 480 x 800 box with item styles 0, 1 and 4, each with its own height and
 * colour. It then sets a row count and lets the main looper run for 50 ms so the list lays out.
 * Rows are found by their index tag, because list children are reused and a child's position need
 * not be its row index.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import enginestub.Engine;
import enginestub.ShadowSpRepeatBoxNew;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PullRefreshList;
import unnamed.RefreshMode;

/** J23 repeat box, driven as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RepeatBoxTest.RowEngine.class)
public class RepeatBoxTest {
    /**
     * REF is the first argument of the widget's engine calls, and CB returns as the third argument
     * of its nativeEvent calls.
     */
    private static final long REF = 9, CB = 66;
    /**
     * Lets the static shadow reach the widget for a ref. start clears it so no box carries over
     * between tests.
     */
    static final Map<Long, SpRepeatBoxNew> boxes = new HashMap<>();

    /** The engine's side of constructRow: it fills the row being built with one label. */
    @Implements(className = "com.garvavex.sprat.SpRepeatBoxNew", isInAndroidSdk = false)
    public static class RowEngine extends ShadowSpRepeatBoxNew {
        @Implementation
        protected static void constructRow(long id, int row, int type, int scroll, int[] idx, long[] times, Object[] views) {
            // Keeps the base shadow's logging, so tests can inspect the constructRow calls.
            ShadowSpRepeatBoxNew.constructRow(id, row, type, scroll, idx, times, views);
            SpRepeatBoxNew box = boxes.get(id);
            // A box not registered through box() gets no label.
            if (box == null)
                return;
            TextView label = new TextView(box.getContext());
            label.setText("row " + row + " type " + type);
            // The label goes into the layout for this item type with ref 1000 + row, so row 1's
            // views carry 1001.
            box.addViewToRepeatRow__N(type, label, 1000 + row, 77);
        }
    }

    private A a;
    private AbsoluteLayout page;

    @Before
    public void start() {
        Engine.reset();
        boxes.clear();
        a = Robolectric.buildActivity(A.class).setup().get();
        page = new AbsoluteLayout(a);
        a.setContentView(page);
        settle();
    }

    private static void settle() {
        // The list lays out through work posted to the main looper. Running 50 ms of it also lets
        // short delayed tasks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Style 0 is 150 px high and is used for the active row, style 1 is the 100 px normal row, and
     * style 4 is the 60 px pull header. The flags switch on active-item mode, delete by long
     * press, the reorder buttons and pull-from-start.
     */
    private SpRepeatBoxNew box(boolean activeItem, boolean delete, boolean reorder, boolean pullStart) {
        SpRepeatBoxNew b = new SpRepeatBoxNew(a);
        boxes.put(REF, b);
        b.setJniRefs__N(REF, CB);
        page.addView(b);
        b.setPosition__N(0, 0, 480, 800, 0, 0);
        b.setItemProperties__N(0, 150, 0xff996633, 0, 0, 0, "", false);
        b.setItemProperties__N(1, 100, 0xff336699, 0, 0, 0, "", false);
        b.setItemProperties__N(4, 60, 0xff00ff00, 0, 0, 0, "", false);
        b.setUseActiveItem__N(activeItem);
        b.enableTouch__N(true, true);
        b.setRepeatboxProperties__N(0f, 1, 0, false, true, false, delete, reorder, false, pullStart, true, 0, 0);
        return b;
    }

    private static ListView list(SpRepeatBoxNew b) {
        return SpRepeatBoxNew.getListView(b);
    }

    /** The list row showing row index r. */
    private static ViewGroup row(SpRepeatBoxNew b, int r) {
        // Only children currently on screen are searched; a row outside them fails the test.
        ListView l = list(b);
        for (int i = 0; i < l.getChildCount(); i++)
            if (Integer.valueOf(r).equals(l.getChildAt(i).getTag(R.id.index_for_view)))
                return (ViewGroup) l.getChildAt(i);
        throw new AssertionError("row " + r + " not on screen");
    }

    /**
     * Returns the first text found depth-first, because rows wrap the label in nested layouts.
     */
    private static String label(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = label(((ViewGroup) v).getChildAt(i));
                if (s != null)
                    return s;
            }
        return null;
    }

    private List<Engine.Call> events(int code) {
        List<Engine.Call> all = Engine.calls("SpratAndroidActivity.nativeEvent");
        // Keeps only the nativeEvent calls whose first argument is the code, in call order.
        all.removeIf(c -> (Integer) c.args[0] != code);
        return all;
    }

    private static int rowIndexOf(Engine.Call event) throws Exception {
        // The event payloads are JSON strings with a rowIndex field.
        return new JSONObject((String) event.args[1]).getInt("rowIndex");
    }

    @Test
    public void rowsAreBuiltByTheEngineAtTheirStyleHeight() {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.setRowCount__N(5);
        settle();

        // Five rows of 100 px fit in 800 px, so all five are on screen.
        assertEquals(5, list(b).getChildCount());
        for (int r = 0; r < 5; r++) {
            ViewGroup row = row(b, r);
            assertEquals(100, row.getHeight());
            assertEquals(1, row.getTag(R.id.item_type));
            assertEquals("row " + r + " type 1", label(row));
        }
        List<Engine.Call> built = Engine.calls("SpRepeatBoxNew.constructRow");
        assertEquals(REF, built.get(0).args[0]);
        assertEquals(1, built.get(0).args[2]);
        // Each row shown also fires the row-render callback once.
        assertEquals(5, Engine.calls("SpRepeatBoxNew.fireOnRowRender").size());
    }

    @Test
    public void rowsTakeTheStyleColourUnlessTheStyleIsTransparent() {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.setRowCount__N(2);
        settle();
        View content = (View) row(b, 0).getTag(R.id.row_view_background_layout);
        // The colour sits on the background layout tagged on the row, not on the row view itself.
        assertEquals(0xff336699, ((ColorDrawable) content.getBackground()).getColor());

        // The colour is the same but the last flag is now true, with height 80. After clearCaches
        // the rebuilt row has a transparent background and is 80 px high.
        b.setItemProperties__N(1, 80, 0xff336699, 0, 0, 0, "", true);
        b.clearCaches__N();
        settle();
        content = (View) row(b, 1).getTag(R.id.row_view_background_layout);
        assertEquals(0, ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(80, row(b, 1).getHeight());
    }

    @Test
    public void aClickSelectsTheRow() throws Exception {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.setRowCount__N(5);
        settle();
        // Drops the build calls, so only the click's calls are counted.
        Engine.reset();

        row(b, 2).performClick();

        assertEquals(2, b.getActiveRow__N());
        Engine.Call n = Engine.calls("SpRepeatBoxNew.notifySelectedRow").get(0);
        assertEquals(2, n.args[1]);
        assertEquals(true, n.args[2]);
        // A plain click sends event 15, not 14, with row 2 and CB.
        assertEquals(1, events(15).size());
        assertEquals(2, rowIndexOf(events(15).get(0)));
        assertEquals(CB, events(15).get(0).args[2]);
        assertEquals(0, events(14).size());

        // The engine's selection leaves the row as the tap does.
        b.setActiveRow__N(3);
        settle();
        // The row still shows its own label after the engine makes it active.
        assertEquals("row 3 type 1", label(row(b, 3)));
    }

    @Test
    public void inActiveItemModeTheSelectedRowShowsItsActiveLayout() throws Exception {
        SpRepeatBoxNew b = box(true, false, false, false);
        b.setRowCount__N(4);
        settle();
        Engine.reset();

        // A long press without deleting selects with event 59.
        assertTrue(row(b, 1).performLongClick());
        settle();

        ViewGroup row = row(b, 1);
        // The selected row becomes item type 0, with its row layout as the first child and the 150
        // px height of style 0.
        assertEquals(0, row.getTag(R.id.item_type));
        assertSame(row.getTag(R.id.row_view_layout), row.getChildAt(0));
        assertEquals(150, row.getHeight());
        assertEquals("row 1 type 0", label(row));
        assertEquals(1, rowIndexOf(events(59).get(0)));
        assertEquals(1, rowIndexOf(events(14).get(0)));
        assertEquals(0, events(15).size());
        // The row's views (one in each of its two layouts) went to the engine for the row
        // render with their place in the row, then were freed.
        Engine.Call views = Engine.calls("SpRepeatBoxNew.notifyViewsForOnRowRender").get(0);
        // Both views carry ref 1001, which is RowEngine's 1000 + row 1.
        assertArrayEquals(new int[] {0, 1}, (int[]) views.args[1]);
        assertArrayEquals(new long[] {1001L, 1001L}, (long[]) views.args[2]);
        assertEquals(1, Engine.calls("SpRepeatBoxNew.freeNotifiedViews").size());

        // Selecting another row from the engine turns row 1 back into a normal row.
        b.setActiveRow__N(3);
        settle();
        assertEquals(3, b.getActiveRow__N());
        assertEquals(1, row(b, 1).getTag(R.id.item_type));
        // With the row normal again, the background layout is once more the first child.
        assertSame(row(b, 1).getTag(R.id.row_view_background_layout), row(b, 1).getChildAt(0));
        assertEquals(100, row(b, 1).getHeight());
        assertEquals(0, row(b, 3).getTag(R.id.item_type));
        assertEquals(150, row(b, 3).getHeight());
    }

    @Test
    public void aSideSwipeOverARowSendsEvent88() throws Exception {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.enableEvent__N(CB, 88);
        b.setRowCount__N(3);
        settle();
        Engine.reset();

        // The pointer goes down at y 150, inside row 1 (100 to 200 px). x then moves 50 px every
        // 20 ms, from 50 to 300: 250 px in all, more than a third of 480 (160).
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        for (int i = 1; i <= 5; i++)
            b.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50 + i * 50, 150, 0));

        // Touch down on row 1 is reported with 57, the swipe past a third of the width with 88.
        assertEquals(1, rowIndexOf(events(57).get(0)));
        assertEquals(1, events(88).size());
        assertEquals(1, rowIndexOf(events(88).get(0)));
        // The swipe also makes row 1 the active row.
        assertEquals(1, b.getActiveRow__N());
    }

    @Test
    public void aLongPressAsksAndThenDeletesTheRow() {
        SpRepeatBoxNew b = box(false, true, false, false);
        b.setRowCount__N(5);
        settle();
        Engine.reset();

        // With delete on, a long press first asks in a dialog that cannot be dismissed without a
        // choice; only the positive button deletes.
        assertTrue(row(b, 4).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Continue deleting item", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Engine.Call del = Engine.calls("SpRepeatBoxNew.deleteRow").get(0);
        assertEquals(REF, del.args[0]);
        assertEquals(4, del.args[1]);
        // Five rows less the deleted one leaves four.
        assertEquals(4, list(b).getChildCount());
        // Deleting also saves the scroll position once.
        assertEquals(1, Engine.calls("SpRepeatBoxNew.saveScrollPositionToNDK").size());
    }

    @Test
    public void theAccessoryButtonsMoveTheRow() {
        SpRepeatBoxNew b = box(false, false, true, false);
        b.setRowCount__N(3);
        settle();
        Engine.reset();

        // The button row comes last: move up, then move down.
        ViewGroup buttons = (ViewGroup) row(b, 1).getChildAt(row(b, 1).getChildCount() - 1);
        // Index 1 is clicked first and index 0 second. moveRow therefore logs row 1 with false,
        // then true, as its third argument.
        assertEquals(2, buttons.getChildCount());
        buttons.getChildAt(1).performClick();
        buttons.getChildAt(0).performClick();
        settle();

        List<Engine.Call> moves = Engine.calls("SpRepeatBoxNew.moveRow");
        assertEquals(2, moves.size());
        assertEquals(1, moves.get(0).args[1]);
        assertEquals(false, moves.get(0).args[2]);
        assertEquals(true, moves.get(1).args[2]);
    }

    @Test
    public void pullingTheTopSendsEvent84UntilClosed() {
        SpRepeatBoxNew b = box(false, false, false, true);
        b.enableEvent__N(CB, 140);
        b.setRowCount__N(3);
        settle();
        PullRefreshList wrapper = SpRepeatBoxNew.getListWrapper(b);
        // Pull-from-start shows the style 4 row in a 60 px header.
        assertEquals(RefreshMode.PULL_FROM_START, wrapper.getMode());
        assertEquals("row 0 type 4", label(SpRepeatBoxNew.getHeaderContentLayout(b)));
        assertEquals(60, wrapper.getHeaderFrame().getHeight());
        Engine.reset();

        long t = SystemClock.uptimeMillis();
        // The pointer goes down at y 50, then makes ten moves of 20 px to y 250: a 200 px pull in
        // all.
        for (int i = 0; i <= 10; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, 200, 50 + i * 20, 0);
            b.dispatchTouchEvent(e);
        }
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 250, 0));

        assertEquals(1, events(84).size());
        assertEquals(CB, events(84).get(0).args[2]);
        assertTrue(SpRepeatBoxNew.isCircular(b));
        // After the release the header stays open at its full 60 px, so the scroll offset is -60.
        assertEquals(-60, wrapper.getScrollY());
        assertFalse(Engine.calls("SpRepeatBoxNew.notifyOnScroll").isEmpty());

        b.closePullItems__N();
        settle();
        // Closing the pull items scrolls the header away again.
        assertEquals(0, wrapper.getScrollY());
    }

    @Test
    public void aShortPullSendsNothing() {
        SpRepeatBoxNew b = box(false, false, false, true);
        b.setRowCount__N(3);
        settle();
        Engine.reset();

        long t = SystemClock.uptimeMillis();
        // This pull is only 80 px (50 to 130): no event is sent and the header closes again.
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int i = 1; i <= 4; i++)
            b.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, 50 + i * 20, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 130, 0));

        assertEquals(0, events(84).size());
        assertEquals(0, SpRepeatBoxNew.getListWrapper(b).getScrollY());
    }

    @Test
    public void scrollPositionIsSavedAndRestored() {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.setRowCount__N(20);
        settle();
        Engine.reset();

        // Scrolling to row 5 leaves list position 6 as the first visible one. It is saved with
        // offset 0.
        b.scrollTo__N(0, 5, 100);
        settle();
        assertEquals(6, list(b).getFirstVisiblePosition());
        Engine.Call saved = Engine.calls("SpRepeatBoxNew.saveScrollPositionToNDK").get(0);
        assertEquals(6, saved.args[1]);
        assertEquals(0, saved.args[2]);

        // Moves the list away first, so the restore has to bring back the saved position.
        list(b).setSelection(0);
        settle();
        b.restoreScrollPosition__N(false);
        settle();
        assertEquals(6, list(b).getFirstVisiblePosition());
    }

    @Test
    public void aCircularListWrapsItsRows() {
        SpRepeatBoxNew b = box(false, false, false, false);
        b.setIsCircular__N(true);
        b.setRowCount__N(3);
        settle();
        b.setActiveRow__N(-1);
        settle();

        // Around the middle of 1500 positions, aligned to the row count: 751 shows row 1.
        assertEquals(751, list(b).getFirstVisiblePosition());
        // 751 mod 3 = 1, so the children show rows 1, 2 and 0 in that order.
        assertEquals(1, list(b).getChildAt(0).getTag(R.id.index_for_view));
        assertEquals(2, list(b).getChildAt(1).getTag(R.id.index_for_view));
        assertEquals(0, list(b).getChildAt(2).getTag(R.id.index_for_view));

        b.setActiveRow__N(2);
        settle();
        // Selecting by row index still works in circular mode.
        assertEquals(2, b.getActiveRow__N());
    }
}
