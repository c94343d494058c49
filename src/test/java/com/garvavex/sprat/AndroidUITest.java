/*
 * Checks the sizes AndroidUI measures for the engine and the view changes it queues, using a
 * freshly set-up activity and an engine record that is cleared before each test. Measuring tests
 * pass text, font name, font file, size and flags to the static measuring calls and compare pixel
 * answers. View tests build plain views or widgets, queue a change, then read back the view's
 * background, text, flags, filters or child order. Calls back into the engine are read from
 * Engine.calls by name, so each expected count assumes Engine.reset ran first.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import enginestub.Engine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DigitMaskTransformation;
import unnamed.GestureLayout;
import unnamed.LabelTextView;

/**
 * J17: what AndroidUI measures for the engine and the view changes it queues. Legacy graphics
 * measure a text as one pixel a character with zero-height font metrics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AndroidUITest {
    /**
     * A font file on the test machine; fontsComeFromFilesOrTheSystemOnceEach expects it to load as
     * a bold face when bold is asked for.
     */
    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    private A activity;

    @Before
    public void setUp() {
        // setup() drives the activity through its start-up calls, so views built from it have a
        // live context.
        activity = Robolectric.buildActivity(A.class).setup().get();
        // Cleared after the activity is built, so engine calls made during start-up never count
        // toward a test's expected calls.
        Engine.reset();
    }

    @Test
    public void measuringAnswersTheEngine() throws Exception {
        // The largest size that fits; none fits when the text is wider than allowed.
        assertEquals(1999, AndroidUI.calculateMaxFontSize__N("Hello", "Sans", DEJAVU, false, false, 5, -1));
        // With one pixel a character, "Hello" is 5 px wide, so a 4 px limit leaves no size that
        // fits and the answer is 0.
        assertEquals(0, AndroidUI.calculateMaxFontSize__N("Hello", "Sans", DEJAVU, false, false, 4, -1));
        // Width 5 is one pixel for each of the five characters; the height is 0 because legacy
        // font metrics have no height.
        assertArrayEquals(new int[]{5, 0}, AndroidUI.calculateMinWidth__N("Hello", "Sans", DEJAVU, 20, false, false));
        // Unwrapped: two spaces and the margin on both sides are added; wrapped: height only,
        // here just the padding of ceil(1.5 * density) a side.
        assertArrayEquals(new int[]{5 + 2 + 6, -1}, AndroidUI.getTextSize__N("Hello", "Sans", DEJAVU, 20, false, false, false, 2f, 100, 3));
        // Wrapped mode answers -1 for the width and only a height: 0 from the metrics plus 3 + 3
        // padding, as ceil(1.5 * 2) = 3.
        assertArrayEquals(new int[]{-1, 6}, AndroidUI.getTextSize__N("Hello", "Sans", DEJAVU, 20, false, false, true, 2f, 100, 3));
        // Two words still give the same 6: the metrics add no height per line, so only the
        // density-2 padding of 3 a side counts.
        assertEquals(6, AndroidUI.getMinimumHeight__N("Hello world", "Sans", DEJAVU, 20, false, false, 2f, 100, 0));

        File png = File.createTempFile("img", ".png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The 30 x 20 image written just above is read back at its real pixel size.
        assertArrayEquals(new int[]{30, 20}, AndroidUI.getImageSize__N(png.getPath()));
        assertArrayEquals(new int[]{0, 0}, AndroidUI.getImageSize__N(null));
        // A failed load answers {1, 1} and is tried again later.
        File later = new File(png.getParent(), "later-" + png.getName());
        // The file does not exist yet, so the load fails and answers {1, 1}.
        assertArrayEquals(new int[]{1, 1}, AndroidUI.getImageSize__N(later.getPath()));
        ImageIO.write(new BufferedImage(8, 9, BufferedImage.TYPE_INT_ARGB), "png", later);
        // The same path now answers the real 8 x 9, which shows the earlier failure was not stored
        // as the final answer for that path.
        assertArrayEquals(new int[]{8, 9}, AndroidUI.getImageSize__N(later.getPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCarriageReturnAndLineFeedIsOneLineBreakAndLaterBreaksStillCount() {
        // Real fonts: each row adds the font's height.
        int one = AndroidUI.getMinimumHeight__N("one", "Sans", DEJAVU, 20, false, false, 1f, 1000, 0);
        int three = AndroidUI.getMinimumHeight__N("one\ntwo\nthree", "Sans", DEJAVU, 20, false, false, 1f, 1000, 0);
        // With real metrics each of the three rows adds a font height, so three rows must be
        // taller than two single rows.
        assertTrue(three > 2 * one);
        // "\r\n" must count as one break: were it two, the height would grow by a row and differ
        // from the "\n" version.
        assertEquals(three, AndroidUI.getMinimumHeight__N("one\r\ntwo\nthree", "Sans", DEJAVU, 20, false, false, 1f, 1000, 0));
        assertArrayEquals(AndroidUI.getTextSize__N("one\ntwo\nthree", "Sans", DEJAVU, 20, false, false, true, 1f, 1000, 0),
                AndroidUI.getTextSize__N("one\r\ntwo\nthree", "Sans", DEJAVU, 20, false, false, true, 1f, 1000, 0));
    }

    @Test
    public void fontsComeFromFilesOrTheSystemOnceEach() {
        // Asking for bold from a font file gives a typeface whose style is Typeface.BOLD.
        Typeface bold = activity.getTypeface("DejaVu", DEJAVU, true, false);
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The same name, file and style answer the very same object from every loading call and
        // from the shared font provider, so the face is loaded only once.
        assertSame(bold, activity.loadFont("DejaVu", DEJAVU, true, false));
        assertSame(bold, activity.loadTypeface("DejaVu", DEJAVU, true, false));
        assertSame(bold, SpratAndroidActivity.getFontProvider().getTypeface("DejaVu", DEJAVU, true, false));
        // A different style is a different cache entry, so a new typeface comes back.
        assertNotSame(bold, activity.getTypeface("DejaVu", DEJAVU, false, false));
        // No such file or asset: the system family with the style asked for.
        assertEquals(Typeface.ITALIC, activity.getTypeface("NoSuchFont", "Regular", false, true).getStyle());
        // The test build lists no fonts, so the array is empty rather than null.
        assertEquals(0, activity.getAvailableFontsList__N().length);
    }

    @Test
    public void colourUpdatesAnimateThenTellTheEngine() {
        View v = new View(activity);
        // "(255,128,0)" becomes opaque 0xFFFF8000: the engine's channel tuple gets a full alpha
        // added.
        AndroidUI.queueColorUpdate(v, 9, "bg", "(255,128,0)", 3, 0, 0);
        assertEquals(0xFFFF8000, ((ColorDrawable) v.getBackground()).getColor());
        assertEquals(1, Engine.calls("AndroidUI.notifyAnimateChange").size());
        // The engine is told the object id as a long, the property name and the value given after
        // the colour.
        assertArrayEquals(new Object[]{9L, "bg", 3}, Engine.calls("AndroidUI.notifyAnimateChange").get(0).args);

        // Hex has no alpha added; a bad value changes nothing and reports nothing.
        AndroidUI.queueColorUpdate(v, 10, "bg", "#00FF00", 4, 1, 200);
        // This update is held back: it is neither applied nor reported until the main looper is
        // moved forward.
        assertEquals(1, Engine.calls("AndroidUI.notifyAnimateChange").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After idling 300 ms the hex colour is applied with alpha 0, giving 0x0000FF00.
        assertEquals(0x0000FF00, ((ColorDrawable) v.getBackground()).getColor());
        assertEquals(2, Engine.calls("AndroidUI.notifyAnimateChange").size());
        AndroidUI.queueColorUpdate(v, 11, "bg", "(1,2)", 5, 0, 0);
        AndroidUI.queueColorUpdate(v, 11, "bg", null, 5, 0, 0);
        // A two-channel tuple and a null colour both leave the count at 2: no update and no
        // report.
        assertEquals(2, Engine.calls("AndroidUI.notifyAnimateChange").size());
    }

    @Test
    public void queuedPropertiesReachTheView() {
        View v = new View(activity);
        // Opacity 0.5 gives the background alpha 128 (0.5 * 255 rounded) and is kept in the view's
        // opacity tag.
        AndroidUI.queueBackground(v, 0x112233, 0x445566, false, 0.5f, 4f, 0.5f, 7, 7);
        assertTrue(v.getBackground() instanceof LayerDrawable);
        assertEquals(128, v.getBackground().getAlpha());
        assertEquals(0.5f, (Float) v.getTag(R.id.abstract_view_opacity_tag), 0f);
        // Opacity 1 with different colours yields a GradientDrawable instead of the LayerDrawable
        // of the call above.
        AndroidUI.queueBackground(v, 0x112233, 0x445566, false, 1f, 4f, 2f, 0xFF0000, 0x0000FF);
        assertTrue(v.getBackground() instanceof GradientDrawable);

        // All false makes the view invisible as well as disabled; all true below undoes both.
        AndroidUI.setEnabledState(v, false, false, false);
        assertEquals(View.INVISIBLE, v.getVisibility());
        assertFalse(v.isEnabled());
        AndroidUI.setEnabledState(v, true, true, false);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v.isEnabled());

        // The width comes from the third size value, 30.
        AndroidUI.setAbsolutePosition(v, 1, 2, 30, 40);
        assertEquals(30, v.getLayoutParams().width);

        TextView t = new TextView(activity);
        AndroidUI.queueText(t, "hi");
        assertEquals("hi", t.getText().toString());

        // The border background is layered, and the padding on top becomes 7.
        AndroidUI.applyBorderStyle(v, 0, 0x123456, true, 1f, 6f, 2, 6, 7);
        assertTrue(v.getBackground() instanceof LayerDrawable);
        assertEquals(7, v.getPaddingTop());
    }

    /**
     * Tags the label with an engine object id so that the size it settles on is reported under
     * that id.
     */
    private LabelTextView label(long objectId) {
        LabelTextView label = new LabelTextView(activity);
        label.setTag(R.id.abstract_view_tag, objectId);
        label.setText("Hello");
        return label;
    }

    @Test
    public void autoFitShrinksToTheViewAndReportsTheSize() {
        Typeface tf = Typeface.DEFAULT_BOLD;
        // "Hello" needs 5 px: a 4 px wide label never fits, so it ends at the smallest size.
        LabelTextView narrow = label(21);
        // Ranges from 30 down to 12 px; the fit runs when the label is laid out, not when it is
        // queued.
        AndroidUI.queueAutoFontSize(narrow, tf, 0xFF000000, 0xFF000000, 0, 0, 30f, 12f, true, true, false, false, false, 0f, false);
        narrow.layout(0, 0, 4, 50);
        assertEquals(12f, narrow.getTextSize(), 0f);
        assertSame(tf, narrow.getTypeface());
        // Besides the size, the queued typeface and the underline flag reach the label's paint.
        assertTrue((narrow.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // The settled size reaches the engine as an int, 12, next to the object id as a long.
        assertArrayEquals(new Object[]{21L, 12}, Engine.calls("AndroidUI.notifyNewFontSize").get(0).args);

        LabelTextView wide = label(22);
        AndroidUI.queueAutoFontSize(wide, tf, 0xFF000000, 0xFF000000, 0, 0, 30f, 12f, true, false, false, false, false, 0f, false);
        wide.layout(0, 0, 100, 50);
        // At 100 px, 5 px of text fits at the largest size, so 30 is kept and reported.
        assertEquals(30f, wide.getTextSize(), 0f);
        assertArrayEquals(new Object[]{22L, 30}, Engine.calls("AndroidUI.notifyNewFontSize").get(1).args);
        // New text fits again.
        wide.setText("A text of one hundred and twenty characters is wider than the one hundred pixels of this label, so it has to shrink");
        // No layout call is made here: changing the text alone refits the label down to the
        // smallest size.
        assertEquals(12f, wide.getTextSize(), 0f);
    }

    @Test
    public void autoFitOnlyWhenAskedAndSizesInRange() {
        // Clears again so that the count of reports below covers only the labels made in this
        // test.
        Engine.reset();
        // Not adjusting, an accurate size, or an initial size above the size: the size as given.
        LabelTextView a = label(1);
        AndroidUI.queueAutoFontSize(a, null, 1, 1, 0, 0, 30f, 12f, false, false, false, false, false, 0f, false);
        LabelTextView b = label(2);
        AndroidUI.queueAutoFontSize(b, null, 1, 1, 0, 0, 30f, 12f, true, false, false, false, true, 0f, false);
        LabelTextView c = label(3);
        AndroidUI.queueAutoFontSize(c, null, 1, 1, 0, 0, 30f, 40f, true, false, false, false, false, 0f, false);
        for (LabelTextView l : new LabelTextView[]{a, b, c}) {
            l.layout(0, 0, 4, 50);
            assertEquals(30f, l.getTextSize(), 0f);
        }
        // None of the three reports a size to the engine, as none was fitted.
        assertEquals(0, Engine.calls("AndroidUI.notifyNewFontSize").size());

        // Pressed shows the gradient colour, otherwise the fill.
        AndroidUI.applyTextStyle(a, null, 0xFF111111, 0xFF222222, false, 10f, 10f, false, false);
        // The second colour is the one shown when pressed; the first is the one for an enabled,
        // unpressed view.
        assertEquals(0xFF222222, a.getTextColors().getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(0xFF111111, a.getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, 0));
    }

    @Test
    public void inputBehaviourSetsTypeMaskAndLength() {
        EditText e = new EditText(activity);
        // Capital letters leave the number pad a number pad.
        AndroidUI.applyInputBehaviour(e, 6, null, 4, "pin", true);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, e.getInputType());
        assertTrue(e.getTransformationMethod() instanceof DigitMaskTransformation);
        // The length filter is the first filter on the field.
        assertEquals(4, ((InputFilter.LengthFilter) e.getFilters()[0]).getMax());
        assertEquals("pin", e.getHint().toString());

        // Mode 1 sets no length limit, so the earlier filter stays; a null hint keeps the hint.
        AndroidUI.applyInputBehaviour(e, 1, null, 9, null, false);
        assertNull(e.getTransformationMethod());
        assertEquals(4, ((InputFilter.LengthFilter) e.getFilters()[0]).getMax());
        assertEquals("pin", e.getHint().toString());

        AndroidUI.applyInputBehaviour(e, 3, null, 0, null, false);
        assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);
        // An unknown mode such as 99 gives multi-line text without suggestions; the capitals flag
        // then adds TYPE_TEXT_FLAG_CAP_CHARACTERS.
        AndroidUI.applyInputBehaviour(e, 99, null, 0, null, false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, e.getInputType());
        AndroidUI.applyInputBehaviour(e, 99, null, 0, null, true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, e.getInputType());
    }

    @Test
    public void checkedViewsDrawOnTop() {
        // A GestureLayout keeps its own draw order, which updateDrawOrder rearranges.
        GestureLayout layout = new GestureLayout(activity);
        View a = new View(activity), b = new View(activity), c = new View(activity);
        layout.addView(a);
        layout.addView(b);
        layout.addView(c);
        // A checked view moves to the last child index, so it is drawn above the others.
        AndroidUI.updateDrawOrder(a, true);
        assertSame(a, layout.getChildAt(layout.getChildCount() - 1));
        AndroidUI.updateDrawOrder(b, true);
        assertSame(b, layout.getChildAt(layout.getChildCount() - 1));
        // Unchecking a re-adds the still-checked b above it.
        AndroidUI.updateDrawOrder(a, false);
        assertSame(b, layout.getChildAt(layout.getChildCount() - 1));
        AndroidUI.updateDrawOrder(c, false);
        // After c is unchecked, the still-checked b sits at child index 3.
        assertSame(b, layout.getChildAt(3));
        // Each view is in the draw order once, at its child index.
        assertEquals(layout.getChildCount(), layout.getDrawOrder().size());
        // A parent without a draw order leaves its children alone.
        android.widget.FrameLayout plain = new android.widget.FrameLayout(activity);
        View d = new View(activity), e = new View(activity);
        plain.addView(d);
        plain.addView(e);
        AndroidUI.updateDrawOrder(d, true);
        // In a plain FrameLayout the child order stays as added, d first.
        assertSame(d, plain.getChildAt(0));
    }
}
