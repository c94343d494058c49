/*
 * Drives the activity's alert, list dialog, toast, exit dialog, overlay dialog and menu code under
 * Robolectric through the same __N entry points the engine calls. After each call the test checks
 * the dialogs, popups and views that appear, and the nativeEvent calls that Engine records. Each
 * test gets a fresh activity from start(), built after Engine.reset() and after the menu-key flag
 * is cleared, and idle() drains the main looper so posted UI work has run before assertions.
 * event(code) picks a recorded event whose args hold the code, a JSON string and the id the engine
 * passed in. menu() builds the three-item menu that every menu test taps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavex.sprat.A;
import com.garvavex.sprat.R;
import com.garvavex.sprat.SpActionBar;
import com.garvavex.sprat.SpActionMenuItem;
import com.garvavex.sprat.SpratAndroidActivity;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

/** J05 alerts, dialogs, toasts and J07 menus, driven as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    /**
     * Rebuilt for each test, so no dialog, page or menu state carries over between tests.
     */
    private A a;

    @Before
    public void start() {
        // Clears calls recorded by earlier tests, so event lookups only see calls made in this
        // test.
        Engine.reset();
        // a phone of this SDK: no menu key, the options menu opens as the action bar's overflow
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        a = Robolectric.buildActivity(A.class).setup().get();
        idle();
    }

    @After
    public void restoreMenuKey() {
        // Undoes the setting made in start() once each test ends.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
    }

    private static void idle() {
        // Runs every main-looper task due at the current clock time without advancing the clock,
        // so delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Engine.Call event(int code) {
        // Scans nativeEvent calls in recorded order, so when a code repeats the earliest call
        // wins; args[0] is the boxed event code.
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            if ((Integer) c.args[0] == code)
                return c;
        // No event with this code gives null, which tests assert to show that an action sent
        // nothing.
        return null;
    }

    /** The view under root that shows this text or has it as its description (an icon-only button). */
    private static View onScreen(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Returns the first match in tree order, or null when nothing matches; tests use null to
        // show a view is gone.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the row of the open overflow (the latest list popup) that shows this title. */
    private void tapOverflowRow(String title) {
        // Robolectric keeps the most recently created ListPopupWindow on the application shadow,
        // and the overflow is shown as one.
        ListPopupWindow w = shadowOf(a.getApplication()).getLatestListPopupWindow();
        assertTrue(w.isShowing());
        ListView list = w.getListView();
        View row = onScreen(list, title);
        // The row's adapter position comes from the row view, so the item listener gets the same
        // index a real tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    /** The engine's showPage__N, waited for until the page is the current one. */
    private void showPage(OverlayLayout page) throws Exception {
        // Transition 99 is the no-animation value that PageStackTest names NO_ANIMATION.
        a.showPage__N(page, 0, false, 99, 0, 0);
        // Polls up to 500 times at 10 ms, about 5 s, draining the looper each time so the posted
        // switch can land; if the page never becomes current the loop simply ends and later
        // assertions fail.
        for (int i = 0; i < 500 && a.currentPage != page; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Items Copy, Share and Delete get image paths icons/<title>.png and ids 100, 101 and 102, so
     * row i maps to id 100 + i; for example, row 1 (Share) gives 101.
     */
    private ActionMenuView menu() {
        ActionMenuView menu = new ActionMenuView(a);
        String[] titles = { "Copy", "Share", "Delete" };
        for (int i = 0; i < titles.length; i++) {
            MenuItemView item = new MenuItemView(a);
            item.initItem__N(titles[i], "icons/" + titles[i] + ".png", 100 + i);
            menu.addItem__N(item);
        }
        return menu;
    }

    @Test
    public void alertButtonsSendTheirEventsAndCodeCanCloseAnAlert() {
        // The positive label is null, so the dialog falls back to the platform OK string, and the
        // padded title is shown trimmed; the last argument, 5, is the id sent back with button
        // events.
        AlertHolder holder = a.showAlert__N(" Title ", "Message", 3, null, "Later", "No", 5);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertSame(d, holder.dialog);
        assertTrue(d.isShowing());
        assertEquals("Title", shadowOf(d).getTitle().toString());
        assertEquals(a.getString(android.R.string.ok), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Cancel is disabled, so the alert waits for a button or for code to close it.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button sends code 69 with the alert id 5 as third argument.
        assertEquals(5L, event(69).args[2]);
        // the button closes it: code no longer holds it
        assertFalse(SpratAndroidActivity.getAlertDialogs(a).containsKey(5L));

        AlertHolder one = a.showAlert__N("t", "m", 1, "Fine", null, null, 6);
        // With button count 1 and only a positive label, the negative button exists but is hidden.
        assertEquals(View.GONE, one.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        a.closeAlert__N(6);
        idle();
        assertFalse(one.dialog.isShowing());
        // Closing from code sends no code-68 event.
        assertNull(event(68));
    }

    @Test
    public void listDialogSendsTheChosenIndexOrTheCancel() throws Exception {
        a.showListDialog__N("Pick", new String[] { "a", "b", "c" }, 12);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the third item, "c".
        shadowOf(d).clickOnItem(2);
        idle();
        Engine.Call r = event(80);
        // The pick arrives as JSON field index, here 2, with the dialog id 12, and the dialog
        // closes itself.
        assertEquals(2, new JSONObject((String) r.args[1]).getInt("index"));
        assertEquals(12L, r.args[2]);
        assertFalse(d.isShowing());
        a.showListDialog__N("Pick", new String[] { "a" }, 13);
        // Cancelling instead of picking sends code 67 with this dialog's id, 13.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertEquals(13L, event(67).args[2]);
    }

    @Test
    public void toastShowsTheEnginesText() {
        a.showToast__N("Saved", Toast.LENGTH_LONG);
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The Toast length constant passed by the engine is used unchanged.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void exitDialogOpensTheHelpPageAndFinishes() {
        a.showExitDialog__N("Sorry", "The app must close");
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button both starts a view intent and finishes the activity, and the dialog
        // is dismissed.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://developer.example/wiki/", open.getDataString());
        assertTrue(a.isFinishing());
        assertFalse(d.isShowing());
    }

    @Test
    public void overlayOfTheActivePageGroupOpensAsADialog() throws Exception {
        // page gets group tag 4 and page id 4; sub gets only a page id, 31, which comes back with
        // the cancel event.
        OverlayLayout page = new OverlayLayout(a), sub = new OverlayLayout(a);
        page.setTag(R.id.parentTag, 4);
        page.setTag(R.id.pageIdTag, 4L);
        sub.setTag(R.id.pageIdTag, 31L);
        a.showPage__N(page, 0, false, 99, 0, 0);
        // A fixed 100 ms sleep followed by idle gives the off-thread showPage__N time to post
        // back, unlike the polling showPage helper.
        Thread.sleep(100);
        idle();
        a.showOverlay__N(sub, 99, 0, 0);
        // Advances the looper clock by 50 ms, so overlay work delayed up to that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // The overlay view itself sits as the first child of the dialog's content frame.
        assertSame(sub, ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0));
        d.cancel();
        idle();
        // Cancelling the overlay dialog sends code 67 with sub's page id, 31.
        assertEquals(31L, event(67).args[2]);
    }

    @Test
    public void actionBarMenuOpensTheOverflowAndATappedRowSendsIndexTitleAndImage() throws Exception {
        // With no anchor and third argument 0, and no menu key set in start(), the menu opens as
        // the action bar overflow.
        menu().showMenu__N(null, null, 0);
        idle();
        assertTrue(a.menuOpen);
        assertEquals(3, shadowOf(a.getApplication()).getLatestListPopupWindow().getListView().getAdapter().getCount());
        // Row 1 sends a code-15 event with index 1, its title, its image path and id 100 + 1 =
        // 101.
        tapOverflowRow("Share");
        Engine.Call c = event(15);
        JSONObject json = new JSONObject((String) c.args[1]);
        assertEquals(1, json.getInt("index"));
        assertEquals("Share", json.getString("title"));
        assertEquals("icons/Share.png", json.getString("image"));
        assertEquals(101L, c.args[2]);
    }

    @Test
    public void actionSheetOverThePageSendsTheTappedRow() throws Exception {
        OverlayLayout page = new OverlayLayout(a);
        a.showPage__N(page, 0, false, 99, 0, 0);
        Thread.sleep(100);
        idle();
        ActionMenuView menu = menu();
        // Third argument 3 builds the rows inside a shade view laid over the current page.
        menu.showMenu__N(null, "ignored", 3);
        // The shade is the last child added to the page, and its first child holds one row per
        // item.
        View shade = page.getChildAt(page.getChildCount() - 1);
        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) shade).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        // Tapping row 2 sends Delete with id 102, and the shade is then taken off the page, as its
        // null parent shows.
        rows.getChildAt(2).performClick();
        Engine.Call c = event(15);
        JSONObject json = new JSONObject((String) c.args[1]);
        assertEquals(2, json.getInt("index"));
        assertEquals("Delete", json.getString("title"));
        assertEquals("icons/Delete.png", json.getString("image"));
        assertEquals(102L, c.args[2]);
        assertNull(shade.getParent());
    }

    @Test
    public void listPopupOnAnAnchorSendsTheRowWithItsIconPath() throws Exception {
        OverlayLayout page = new OverlayLayout(a);
        a.showPage__N(page, 0, false, 99, 0, 0);
        Thread.sleep(100);
        idle();
        View anchor = new View(a);
        // The anchor is added to the shown page so it is attached when the popup uses it.
        page.addView(anchor);
        idle();
        // With an anchor and third argument 2, the items show in a ListPopupWindow.
        menu().showMenu__N(anchor, null, 2);
        idle();
        ListPopupWindow w = shadowOf(a.getApplication()).getLatestListPopupWindow();
        assertTrue(w.isShowing());
        ListView list = w.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // A null view is enough for performItemClick; position 0 maps to Copy and id 100, and the
        // popup dismisses after the tap.
        list.performItemClick(null, 0, 0);
        Engine.Call c = event(15);
        JSONObject json = new JSONObject((String) c.args[1]);
        assertEquals(0, json.getInt("index"));
        assertEquals("Copy", json.getString("title"));
        assertEquals("icons/Copy.png", json.getString("image"));
        assertEquals(100L, c.args[2]);
        assertFalse(w.isShowing());
    }

    @Test
    public void contextMenuWithoutActionBarSendsTheRowIndex() throws Exception {
        // noActionBar is static, so the finally block resets it even when an assertion fails,
        // keeping later tests on the action bar route.
        SpratAndroidActivity.noActionBar = true;
        try {
            OverlayLayout page = new OverlayLayout(a);
            a.showPage__N(page, 0, false, 99, 0, 0);
            Thread.sleep(100);
            idle();
            ActionMenuView menu = menu();
            menu.showMenu__N(null, null, 0);
            idle();
            // the context menu opens as a dialog listing the items
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(3, shown.getListView().getAdapter().getCount());
            shadowOf(shown).clickOnItem(1);
            idle();
            Engine.Call c = event(15);
            // This route reports JSON field rowIndex instead of index, here 1, with id 101.
            assertEquals(1, new JSONObject((String) c.args[1]).getInt("rowIndex"));
            assertEquals(101L, c.args[2]);
        } finally {
            SpratAndroidActivity.noActionBar = false;
        }
    }

    @Test
    public void engineActionBarItemsShowAsButtonOrInTheOverflowAfterAPageChangeAndReportTaps() throws Exception {
        showPage(new OverlayLayout(a));
        File png = new File(a.getFilesDir(), "search.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 24x24 PNG into the app's files so setIcon__N has an image to load from
            // that path.
            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two engine ids, 7 and 8, give two items reached by position 0 and 1.
        SpActionBar.setMenuItems__N(new long[] { 7, 8 });
        SpActionMenuItem search = SpActionBar.getMenuItem__N(0);
        search.setTitle__N("Search");
        search.setIcon__N(png.getPath());
        // SHOW_AS_ACTION_ALWAYS puts Search on the bar as a button; Settings, lacking it, goes to
        // the overflow and is not found on screen.
        search.setShowAsAction__N(MenuItem.SHOW_AS_ACTION_ALWAYS);
        SpActionBar.getMenuItem__N(1).setTitle__N("Settings");
        // a page change keeps them on the action bar
        showPage(new OverlayLayout(a));
        View bar = a.getWindow().getDecorView();
        TextView button = (TextView) onScreen(bar, "Search");
        // The icon is set as the button's left compound drawable.
        assertNotNull(button.getCompoundDrawables()[0]);
        assertNull(onScreen(bar, "Settings"));
        button.performClick();
        Engine.Call c = event(15);
        JSONObject json = new JSONObject((String) c.args[1]);
        assertEquals(0, json.getInt("index"));
        assertEquals("Search", json.getString("title"));
        assertEquals(png.getPath(), json.getString("image"));
        // The bar button sends index 0, the title, the icon path as image and the item's engine
        // id, 7.
        assertEquals(7L, c.args[2]);
        // Clears recorded calls so the next event(15) finds the overflow tap, not the earlier
        // button tap.
        Engine.reset();
        SpActionBar.openMenu__N();
        idle();
        tapOverflowRow("Settings");
        assertEquals(8L, event(15).args[2]);
        // Hiding Search removes its button once the posted update runs.
        search.setVisible__N(false);
        idle();
        assertNull(onScreen(bar, "Search"));
        // a new set of ids replaces the old items
        SpActionBar.setMenuItems__N(null);
        // After null, position 0 has no item.
        assertNull(SpActionBar.getMenuItem__N(0));
    }
}
