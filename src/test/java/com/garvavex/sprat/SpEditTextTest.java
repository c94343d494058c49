/*
 * Exercises SpEditText as the engine builds and drives it, on an OverlayLayout page whose focus
 * sink is read from the field once it has been added. Engine records what the field reports.
 * events() renders event calls as code:handle and texts() renders notifyNativeText calls as
 * reference:text, so each test compares whole sequences. setUp ends with Engine.reset() so set-up
 * calls never appear in those lists. keyboardShown() reads the soft keyboard's state from
 * Robolectric's input method manager shadow.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import enginestub.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DigitMaskTransformation;
import unnamed.OverlayLayout;

@RunWith(RobolectricTestRunner.class)
public class SpEditTextTest {
    private A a;
    private OverlayLayout page;
    /**
     * This view takes the focus whenever the field gives it up, as the Done, outside-touch and
     * validation tests check.
     */
    private LinearLayout sink;
    private SpEditText field;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = new OverlayLayout(a);
        a.setContentView(page);
        // As the engine builds a field: create, reference, touch, position, then onto the page,
        // which hands it the page's focus sink.
        field = new SpEditText(a, null);
        field.setNativeObjectRef__N(7);
        field.enableTouch__N(true, true);
        field.setPosition__N(10, 20, 300, 60, 0, 0);
        page.addView(field);
        sink = SpEditText.parentLayoutOf(field);
        idle();
        Engine.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the engine received, as "code:handle". */
    private List<String> events() {
        List<String> out = new ArrayList<String>();
        // The code is the first argument and the handle the third, so enableEvent__N(100, 75)
        // shows up as 75:100.
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            out.add(c.args[0] + ":" + c.args[2]);
        return out;
    }

    private List<String> texts() {
        List<String> out = new ArrayList<String>();
        // The first argument is the field's reference, 7 for the set-up field, and the second is
        // the text sent.
        for (Engine.Call c : Engine.calls("SpEditText.notifyNativeText"))
            out.add(c.args[0] + ":" + c.args[1]);
        return out;
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void engineDrivenFieldReportsTypingFocusAndEnter() {
        // Each of the three handles is registered with its own code, so each entry in events()
        // shows which registration fired.
        field.enableEvent__N(100, 75);
        field.enableEvent__N(101, 14);
        field.enableEvent__N(102, 44);
        field.setTextValue__N("abc");
        field.setPlaceHolderString__N("Name");
        field.setFocus__N();
        idle();
        assertTrue(field.hasFocus());
        assertTrue(keyboardShown());
        field.getText().append('d');
        assertEquals("abcd", field.getTextValue__N());
        assertEquals("Name", field.getHint().toString());
        // Done moves the focus from the field to the sink and hides the keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(field.hasFocus());
        assertTrue(sink.hasFocus());
        assertFalse(keyboardShown());
        // The engine gets the text three times: abc, abcd, and then abcd again after the typed
        // letter.
        assertEquals(java.util.Arrays.asList("7:abc", "7:abcd", "7:abcd"), texts());
        // Each code arrives paired with the handle it was enabled with: 75 with 100, 44 with 102
        // and 14 with 101.
        assertEquals(java.util.Arrays.asList("75:100", "44:102", "75:100", "14:101", "75:100"), events());
    }

    /** The engine's showPage__N with no transition, waited for until the page is the current one. */
    private void showPage(OverlayLayout shown) throws InterruptedException {
        a.showPage__N(shown, 0, false, 99, 0, 0);
        // Polls at most 500 times, 10 ms apart (about five seconds), idling the looper each time
        // until currentPage holds the requested page.
        for (int i = 0; i < 500 && a.currentPage != shown; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    @Test
    public void focusAskedBeforeItsPageShowsIsTakenOnEachShowOfThePage() throws Exception {
        OverlayLayout first = new OverlayLayout(a);
        first.setPosition__N(0, 0, 480, 800, 0, 0);
        showPage(first);
        OverlayLayout next = new OverlayLayout(a);
        next.setPosition__N(0, 0, 480, 800, 0, 0);
        SpEditText early = new SpEditText(a, null);
        early.setNativeObjectRef__N(8);
        early.enableTouch__N(true, true);
        early.setPosition__N(10, 20, 300, 60, 0, 0);
        next.addView(early);
        early.setForeground__N("", "", 0, 0, 0, 0, 1f, 12f, false, false, false, false, false, false, false, 0f, false);
        early.setBackground__N(false, 1f, 0, 0, 0xffffffff, 0xff000000, 0xffffffff, 0xff0000ff, 0, 0);
        // The focus request is made while this page is not yet the one shown.
        early.setFocus__N();
        idle();
        showPage(next);
        assertTrue(early.isShown());
        assertTrue(early.hasFocus());
        assertTrue(keyboardShown());
        // The request stays with the field: its page, shown again, gives it the focus again.
        showPage(first);
        // Showing the other page takes the focus off the field.
        assertFalse(early.hasFocus());
        showPage(next);
        assertTrue(early.hasFocus());
    }

    @Test
    public void engineUpdateKeepsSelectionSilentlyEnterReportsAndUpperCaseHolds() {
        field.enableEvent__N(100, 75);
        field.setTextValue__N("hello");
        Engine.reset();
        field.setSelection(2, 4);
        // Both ends of the 2..4 selection lie within the new six characters, and the test expects
        // them unchanged.
        field.setTextValueWithoutSelectionChange__N("HELLO!");
        assertEquals(2, field.getSelectionStart());
        assertEquals(4, field.getSelectionEnd());
        // Only the activity's five-second timer, on its own thread, may have reached the engine.
        for (Engine.Call c : Engine.calls())
            assertEquals("SpratAndroidActivity.onTimerTick", c.name);
        field.enableEvent__N(101, 14);
        // The loop above shows the silent update reported nothing, so the HELLO! text report
        // expected below comes from the steps after this point, the Enter press among them.
        field.setReturnKey__N(1);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        field.setEnableUpperCase__N(true);
        // With upper case on, the typed x is stored as X.
        field.getText().append('x');
        assertEquals("HELLO!X", field.getTextValue__N());
        assertEquals(java.util.Arrays.asList("7:HELLO!", "7:HELLO!X"), texts());
        assertEquals(java.util.Arrays.asList("14:101", "75:100"), events());
    }

    @Test
    public void inputRulesMaskLimitAndValidation() {
        field.enableEvent__N(200, 56);
        // Mode 6: digits shown masked, at most 5, at least 3 long.
        field.setBehaviour__N(6, null, 3, 5, 0, 0, EditorInfo.IME_ACTION_NEXT, "PIN", null, false);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, field.getInputType());
        assertTrue(field.getTransformationMethod() instanceof DigitMaskTransformation);
        assertEquals(EditorInfo.IME_ACTION_NEXT, field.getImeOptions());
        assertEquals("PIN", field.getHint().toString());
        // The seven digits are cut to the five allowed.
        field.setText("1234567");
        assertEquals("12345", field.getTextValue__N());
        field.requestFocus();
        // Two digits are fewer than the three required, and moving the focus to the sink is what
        // produces the one event.
        field.setText("12");
        sink.requestFocus();
        assertEquals(java.util.Arrays.asList("56:200"), events());
        // A range (max above 0): 150 is outside 10..100, 50 is inside.
        field.setBehaviour__N(0, null, 0, 0, 10, 100, 0, null, null, false);
        Engine.reset();
        field.setText("150");
        // Only 150 fails, so exactly one event follows the reset.
        field.validateInput();
        field.setText("50");
        field.validateInput();
        assertEquals(java.util.Arrays.asList("56:200"), events());
    }

    @Test
    public void validationWithoutAnEngineHandlerStaysQuiet() {
        SpEditText plain = new SpEditText(a, null);
        // The field is placed with layout params instead of setPosition__N, and it has no
        // reference and no enableEvent__N.
        plain.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 40, 0, 100));
        page.addView(plain);
        plain.setBehaviour__N(2, null, 4, 0, 0, 0, 0, null, null, false);
        plain.requestFocus();
        plain.setText("ab");
        // The text is too short for the minimum of 4, yet with no handler the focus still leaves
        // without an event or a failure.
        sink.requestFocus();
        assertFalse(plain.hasFocus());
    }

    @Test
    public void clearButtonShowsWhileFocusedWithTextAndEmptiesTheField() {
        field.setClearButtonEnable__N(true);
        field.setTextValue__N("abc");
        field.requestFocus();
        idle();
        // The button is the first child of an AbsoluteLayout that sits directly on the page.
        ImageButton button = findButton();
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(field.hasClearButtonVisible());
        Engine.reset();
        button.performClick();
        assertEquals("", field.getTextValue__N());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(java.util.Arrays.asList("7:"), texts());
    }

    /** A tap on the screen, x px into the field and halfway down its 60 px. */
    private void tapField(float x) {
        // Screen coordinates are used because the touch enters at the top of the view tree and has
        // to be routed down to the field.
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 30, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + 30, 0));
        idle();
    }

    @Test
    public void tapWithTheClearButtonOnOpensTheKeyboardAtTheTapUnlessTheFieldTakesNoEvents() {
        field.enableEvent__N(102, 44);
        field.setClearButtonEnable__N(true);
        field.setTextValue__N("abcdefgh");
        // Shown but to get no events (setVisible's third flag), the field ignores a tap.
        field.setVisible__N(true, true, true);
        tapField(2);
        assertFalse(field.hasFocus());
        field.setVisible__N(true, true, false);
        // A tap before the first letter: the focus puts the cursor mid-text, the tap moves it.
        tapField(2);
        assertTrue(field.hasClearButtonVisible());
        // The tap gave the field focus, which is reported with code 44 on handle 102.
        assertEquals(java.util.Arrays.asList("44:102"), events());
        assertTrue(keyboardShown());
        assertEquals(0, field.getSelectionStart());
    }

    @Test
    public void foregroundAlignsTheFieldAndItsFittedSizeReachesTheEngine() {
        // Right (2) and top (0); fitted (the ninth value) between 12 and 30 px.
        field.setForeground__N("", "", 0xff000000, 0xff000000, 2, 0, 30f, 12f, true, false, false, false, false, false, false, 0f, false);
        assertEquals(Gravity.RIGHT | Gravity.TOP, field.getGravity());
        field.setTextValue__N("abc");
        idle();
        // Three letters fit at the upper bound, so 30 reaches the engine together with reference
        // 7.
        assertEquals(java.util.Arrays.asList(7L, 30), java.util.Arrays.asList(Engine.calls("AndroidUI.notifyNewFontSize").get(0).args));
    }

    private ImageButton findButton() {
        // Scans only the page's direct children and returns null if none of them holds the button.
        for (int i = 0; i < page.getChildCount(); i++) {
            View c = page.getChildAt(i);
            if (c instanceof AbsoluteLayout && ((AbsoluteLayout) c).getChildAt(0) instanceof ImageButton)
                return (ImageButton) ((AbsoluteLayout) c).getChildAt(0);
        }
        return null;
    }

    @Test
    public void touchOutsideTheFocusedFieldClosesTheKeyboard() {
        field.setFocus__N();
        idle();
        // Robolectric's activity answers getCurrentFocus from this, not from the window.
        shadowOf(a).setCurrentFocus(field);
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        // 290 px in lies inside the 300 px field, so the focus stays.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 290, at[1] + 50, 0));
        assertTrue(field.hasFocus());
        // 310 px is past the field's right edge, and this touch moves the focus to the sink and
        // closes the keyboard.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 310, at[1] + 50, 0));
        assertFalse(field.hasFocus());
        assertTrue(sink.hasFocus());
        assertFalse(keyboardShown());
    }

    @Test
    public void contextMenuCopiesCutsAndPastesThroughTheClipboard() {
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // The menu is built for the field, and its three items act as copy, cut and paste in that
        // order, as the steps below show.
        a.onCreateContextMenu(menu, field, null);
        assertEquals(3, menu.size());
        field.setText("one");
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals("one", clip.getText().toString());
        field.setText("two");
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("two", clip.getText().toString());
        assertEquals("", field.getTextValue__N());
        menu.performItemAction(menu.getItem(2), 0);
        assertEquals("two", field.getTextValue__N());
        // With the action key "done" (6) the items leave text and clipboard alone.
        field.setBehaviour__N(2, null, 0, 0, 0, 0, EditorInfo.IME_ACTION_DONE, null, null, false);
        field.setText("three");
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("three", field.getTextValue__N());
        assertEquals("two", clip.getText().toString());
    }
}
