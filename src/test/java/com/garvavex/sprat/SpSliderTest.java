/*
 * Drives an SpSlider through the same setters the engine uses and checks what comes back through
 * the Engine stub. The checks cover the value after a drag, which touch phases raise a nativeEvent
 * in each render mode, drawing when the range is empty, and the height report after a thumb image
 * loads. Every test starts from the slider that setUp builds: native reference 9, range 10..50,
 * value 30, 400 x 20 px at the origin, inside a freshly launched activity. The stub's recorded
 * calls are cleared first, so each count starts at zero.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpSliderTest {
    private A a;
    private SpSlider slider;

    @Before
    public void setUp() {
        // The Engine stub keeps calls across tests, so it is cleared before the activity launches
        // and records its own calls.
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        // Runs the work the launch posted to the main looper before the page is replaced with the
        // test's own layout.
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        slider = new SpSlider(a);
        // The reference given here is what the slider passes back as the first argument of
        // notifyHeight, which the image test checks as 9L.
        slider.setNativeObjectRef__N(9);
        // Range 10..50, a 10 px bar, thumb shown, touch on.
        slider.setProperties__N(10, 50, 20, 10, 1, 0, true, true);
        slider.setValue__N(30);
        // The 400 px width fixes the touch maths used below: x = 200 is halfway along and x = 400
        // is the far end.
        slider.setPosition__N(0, 0, 400, 20, 0, 0);
        page.addView(slider);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MotionEvent touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, 10, 0);
    }

    private List<Engine.Call> events() {
        return Engine.calls("SpratAndroidActivity.nativeEvent");
    }

    @Test
    public void engineSetsRangeAndValueAndTheUserDragsTheThumb() {
        assertEquals(30, slider.getValue__N());
        slider.draw(new Canvas(Bitmap.createBitmap(400, 48, Bitmap.Config.ARGB_8888)));
        // The first number comes back as the third argument of every nativeEvent, which is the 77L
        // asserted below.
        slider.enableEvent__N(77, 45);
        // The thumb sits at the middle (30 in 10..50): a press there, then a drag to the end.
        // Render mode 0 reports the press and each move, not the lift.
        assertTrue(slider.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200)));
        slider.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        // One event for the press and one for the single move.
        assertEquals(2, events().size());
        slider.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        assertEquals(50, slider.getValue__N());
        // The lift adds nothing in this render mode, so the count stays at two even though the
        // value has moved to the maximum.
        assertEquals(2, events().size());
        // The event code in the first argument is 14, the same code the spinner's selection event
        // carries.
        assertEquals(14, events().get(0).args[0]);
        assertEquals(77L, events().get(0).args[2]);
    }

    @Test
    public void releaseModeReportsOnlyTheLiftAndAPressAwayFromTheThumbIsIgnored() {
        // The sixth value switches to render mode 1 (report on lift). Range 0..100 with value 0
        // puts the thumb at the left edge.
        slider.setProperties__N(0, 100, 0, 10, 1, 1, true, true);
        slider.setValue__N(0);
        slider.draw(new Canvas(Bitmap.createBitmap(400, 48, Bitmap.Config.ARGB_8888)));
        slider.enableEvent__N(77, 45);
        // The thumb sits near x = 0, so a press at 350 is not taken and onTouchEvent returns
        // false.
        assertFalse(slider.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 350)));
        slider.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        slider.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        // In mode 1 neither the press on the thumb nor the drag produces an event.
        assertEquals(0, events().size());
        slider.onTouchEvent(touch(MotionEvent.ACTION_UP, 200));
        // The lift alone produces the single event of this mode.
        assertEquals(1, events().size());
        // With the second flag false, even a move is no longer handled.
        slider.enableTouch__N(true, false);
        assertFalse(slider.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300)));
    }

    @Test
    public void aSliderWithAnEmptyRangeStillDraws() {
        // Minimum equal to maximum: the window draws the thumb at the start.
        slider.setProperties__N(10, 10, 10, 10, 1, 0, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // Draws the whole window. The test has no assertion, so it passes as long as drawing with
        // minimum equal to maximum throws nothing.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void imagesAreLoadedAndTheEngineToldTheirHeight() throws Exception {
        // A 30 x 36 PNG in the app's files directory, whose 36 px height is what the engine should
        // be told.
        File png = new File(a.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image path goes in the fourth argument; the fifth is empty and the remaining image
        // arguments are null.
        slider.setImages__N(0.5f, 0, 0, png.getAbsolutePath(), "", null, null, false, 0);
        // The height report arrives only after the looper runs, so it is idled before the stub is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Engine.Call> heights = Engine.calls("SpSlider.notifyHeight");
        // Exactly one report, carrying the slider's native reference 9 and the image height 36.
        assertEquals(1, heights.size());
        assertEquals(9L, heights.get(0).args[0]);
        assertEquals(36, heights.get(0).args[1]);
        // A draw after the image is set must also complete without throwing.
        slider.draw(new Canvas(Bitmap.createBitmap(400, 48, Bitmap.Config.ARGB_8888)));
    }
}
