/*
 * Checks SpratSpinner as the engine drives it. Options set inside the prepare/clear bracket raise
 * no nativeEvent, while an item the user picks from the popup list raises exactly one. The other
 * tests cover arrow images from setImages__N, which size the right padding and supply a background
 * layer. setUp turns on Robolectric's real spinner selection, so selections are reported during
 * the layout pass as on a device, and tearDown turns it off again.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

import unnamed.SpratSpinner;

@RunWith(RobolectricTestRunner.class)
public class SpratSpinnerTest {
    private A a;
    private SpratSpinner spinner;

    @Before
    public void setUp() {
        // Selections as Android makes them, reported once in the layout pass, not at once as well.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Clears calls recorded by earlier tests before this activity launches.
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        spinner = new SpratSpinner(a);
        // Touch is enabled and events go to handle 31, which comes back as the third argument of
        // each nativeEvent.
        spinner.enableTouch__N(true, true);
        spinner.enableEvent__N(31, 14);
        // A 200 x 40 px spinner; the touch at (50, 20) below lands inside it, and its 40 px height
        // drives the image scaling test.
        spinner.setPosition__N(0, 0, 200, 40, 0, 0);
        page.addView(spinner);
    }

    @After
    public void tearDown() {
        // The property is process-wide, so leaving it set would change spinner behaviour for later
        // test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private List<Engine.Call> events() {
        // Idles the looper first so that selections reported in the layout pass reach the stub
        // before the calls are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.calls("SpratAndroidActivity.nativeEvent");
    }

    @Test
    public void optionsFromTheEngineStayQuietAndTheUsersChoiceIsReported() {
        // The engine brackets its options back to back; Android reports the selection later.
        spinner.prepareIndexChangesComesFromDataSet__N();
        spinner.setOptions__N(new String[] { "red", "green", "blue" });
        // Clearing must come after setOptions: Android reports the initial selection of item 0
        // only in the later layout pass, and that report must still be treated as coming from the
        // data set.
        spinner.clearIndexChangesComesFromDataSet__N();
        assertEquals(0, events().size());
        // The text value is the selected index as a decimal string.
        assertEquals("0", spinner.getTextValue__N());

        // The user taps the spinner and picks blue from its list.
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart act as a tap, which opens the popup list.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 20, 0));
        // Called only to idle the looper so the popup is shown; its result is not checked.
        events();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicks position 2 with id 2, which is "blue".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        List<Engine.Call> ev = events();
        // The user's pick yields exactly one event: code 14 for handle 31.
        assertEquals(1, ev.size());
        assertEquals(14, ev.get(0).args[0]);
        assertEquals(31L, ev.get(0).args[2]);
        assertEquals(2, spinner.getSelectedItemPosition__N());
        assertEquals("blue", ((TextView) spinner.getSelectedView()).getText().toString());
        // Text that is not a number leaves the selection at index 2.
        spinner.setTextValue__N("not a number");
        assertEquals("2", spinner.getTextValue__N());
    }

    @Test
    public void theSameImagesSetAgainKeepTheirSize() throws Exception {
        File png = new File(a.getFilesDir(), "arrow.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        spinner.setImages__N(1f, 0, 0, png.getAbsolutePath(), null, null, null, false, 0);
        // The second call loads nothing new; the 40 px height still scales the 20 x 10 image.
        spinner.setImages__N(1f, 0, 0, png.getAbsolutePath(), null, null, null, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The 40 px height over the 10 px image height gives a scale of 4, so the 20 px wide arrow
        // becomes 80 px; the padding holds those 80 plus 2.
        assertEquals(2 + 80, spinner.getPaddingRight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewImageOfTheSameSizeReplacesTheOldOne() throws Exception {
        int[] colours = { Color.BLUE, Color.RED };
        // Two arrow images of the same 20 x 10 size, the first blue and the second red, are set
        // one after the other.
        for (int i = 0; i < 2; i++) {
            File png = new File(a.getFilesDir(), "arrow" + i + ".png");
            Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            image.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(png)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            spinner.setImages__N(1f, 0, 0, png.getAbsolutePath(), null, null, null, false, 0);
        }
        // The background's current state is a LayerDrawable whose layer 2 holds the arrow bitmap;
        // red there shows the second image replaced the first.
        LayerDrawable shown = (LayerDrawable) spinner.getBackground().getCurrent();
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable(2)).getBitmap().getPixel(0, 0));
    }
}
