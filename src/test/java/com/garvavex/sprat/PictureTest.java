/*
 * Exercises SpPicture through the __N methods the engine calls: images with opacity, fit and
 * align, fading, EXIF rotation, background loading, repeat-box rows, and zoom by level, pinch and
 * double tap. Native graphics mode gives bitmaps real pixels, so the decoded sizes and alphas can
 * be checked. setUp places the widget in a 200 x 100 view with ref 9, then resets the engine stub
 * so each test sees only its own calls. show and frames drive the main looper so posted loads and
 * animations run. Results are read from the inner image view, the widget's matrix and the logged
 * engine calls.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The picture widget (J20): images, fit and align, fade, EXIF, zoom and pan, repeat-box rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {
    A a;
    SpPicture picture;
    /**
     * This is the inner ImageView the widget draws into, reached through a static accessor.
     */
    ImageView image;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        picture = new SpPicture(a);
        page.addView(picture);
        image = SpPicture.getImageView(picture);
        // Ref 9 returns as the first argument of the widget's engine calls, such as
        // notifyZoomLevel and reloadForRepeatBox.
        picture.setNativeObjectRef__N(9);
        // The 5 returns as the third argument of the widget's nativeEvent calls.
        picture.enableEvent__N(5, 90);
        // Gives a 200 x 100 view; all the fit and zoom numbers in these tests assume this size.
        picture.setPosition__N(0, 0, 200, 100, 200, 100);
        picture.enableScroll__N(false);
        picture.enableZoom__N(false);
        // Runs the work posted by setup first, so the reset below also clears the calls it makes.
        shadowOf(Looper.getMainLooper()).idle();
        Engine.reset();
    }

    /**
     * Writes a solid red w x h bitmap at quality 100 and returns its path. The temporary-image
     * test relies on its file name to take the background load.
     */
    private String imageFile(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File f = new File(a.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(format, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Passes null for the three other image arguments. Idling afterwards makes a synchronous load
     * visible before the test checks it.
     */
    private void show(float opacity, int fit, int align, String path, boolean skipFade, int row) {
        picture.setImages__N(opacity, fit, align, path, null, null, null, skipFade, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets ms pass in 10 ms frames. Each task due runs once per frame, as on a device: the zoom
     * and pan animators repost themselves at once, so idling the looper would never end.
     */
    private void frames(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // The cap of 20 bounds a frame when tasks keep reposting. When fewer tasks are due,
            // the looper goes idle first.
            for (int i = 0; i < 20 && !looper.isIdle(); i++)
                looper.runOneTask();
        }
    }

    /**
     * Copies the matrix into its nine-value form, so the MSCALE and MTRANS indexes can be read.
     */
    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    @Test
    public void anImageIsShownFittedAndAlignedInTheView() throws Exception {
        String path = imageFile("wide.png", 400, 100, Bitmap.CompressFormat.PNG);
        show(1f, 64, 15, path, true, -1);
        // The drawable keeps the full 400-pixel bitmap, because scaling happens in the matrix.
        assertEquals(400, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // fit 64 scales by the smaller ratio, 0.5; align 15 centres: 200 x 50 at (0, 25)
        float[] v = values(picture.matrix);
        assertEquals(0.5f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.001f);
        assertEquals(25f, v[Matrix.MTRANS_Y], 0.001f);
        // Fit 32 switches the view to FIT_XY instead of the matrix.
        show(1f, 32, 15, path, true, -1);
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        // An empty path clears the image.
        show(1f, 64, 15, "", true, -1);
        assertNull(image.getDrawable());
    }

    @Test
    public void aShownImageFadesInToItsOpacity() throws Exception {
        // Turns on the change animation; with skipFade false, the image then fades in.
        picture.setChangingAnimation__N(1);
        show(0.5f, 64, 3, imageFile("a.png", 20, 20, Bitmap.CompressFormat.PNG), false, -1);
        // The drawable alpha is 0.5 × 255 rounded, 128, straight away. The view alpha reaches 0.5
        // only after the fade has run.
        assertEquals(128, image.getDrawable().getAlpha());
        frames(700);
        assertEquals(0.5f, picture.getAlpha(), 0.01f);
    }

    @Test
    public void aRotatedPhotoIsTurnedByItsExifOrientation() throws Exception {
        String path = imageFile("photo.jpg", 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        // Marks the JPEG as rotated by 90 degrees, and the view is expected to rotate to match.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        show(1f, 64, 15, path, true, -1);
        assertEquals(90f, image.getRotation(), 0.01f);
        // The same view then shows an upright photo upright.
        show(1f, 64, 15, imageFile("upright.jpg", 40, 20, Bitmap.CompressFormat.JPEG), true, -1);
        // The rotation is reset to 0 rather than carried over from the previous image.
        assertEquals(0f, image.getRotation(), 0.01f);
    }

    @Test
    public void aTemporaryImageLoadsInTheBackgroundWithItsOpacity() throws Exception {
        String path = imageFile("temp_adwnMx_1.png", 30, 30, Bitmap.CompressFormat.PNG);
        show(0.8f, 64, 15, path, false, -1);
        // The load runs off the main thread, so the test polls: it sleeps 10 ms, then idles to run
        // the posted result, for up to about 5 seconds.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The alpha is 0.8 × 255 = 204.
        assertEquals(204, image.getDrawable().getAlpha());
        assertEquals(path, SpPicture.getImagePath(picture));
    }

    @Test
    public void aRepeatBoxRowShowsOnlyItsOwnImageAndAsksForAMissingOne() throws Exception {
        String path = imageFile("row.png", 10, 10, Bitmap.CompressFormat.PNG);
        // The widget belongs to repeat-box row 3, so an image meant for row 2 must not be shown.
        picture.setRepeatBoxContainedRowIndex__N(3);
        show(1f, 64, 15, path, true, 2);
        assertNull(image.getDrawable());
        // While updates are suppressed, refresh must not ask the engine to reload.
        picture.setUpdateSuppressed(true);
        picture.refresh();
        assertTrue(Engine.calls("SpPicture.reloadForRepeatBox").isEmpty());
        picture.setUpdateSuppressed(false);
        picture.refresh();
        // Once unsuppressed and still without its row's image, refresh asks for a reload, passing
        // ref 9.
        assertEquals(9L, Engine.calls("SpPicture.reloadForRepeatBox").get(0).args[0]);
        show(1f, 64, 15, path, true, 3);
        assertEquals(10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        picture.refresh();
        // After row 3's image is shown, refresh makes no new request, so the count stays at 1.
        assertEquals(1, Engine.calls("SpPicture.reloadForRepeatBox").size());
        picture.cancelNativeTask();
        assertEquals(9L, Engine.calls("SpPicture.cancelTask").get(0).args[0]);
    }

    @Test
    public void theZoomLevelIsKeptInItsRangeAndReported() throws Exception {
        show(1f, 64, 3, imageFile("z.png", 100, 100, Bitmap.CompressFormat.PNG), true, -1);
        picture.enableZoom__N(true);
        // With a range of 1 to 3, a request for level 8 is clamped to 3.
        picture.updateMinMaxZoomLevels__N(1, 3);
        picture.setZoomLevel__N(8);
        List<Engine.Call> zooms = Engine.calls("SpPicture.notifyZoomLevel");
        // The second report is the clamped level; one earlier report comes before it.
        assertEquals(9L, zooms.get(1).args[0]);
        assertEquals(3.0, zooms.get(1).args[1]);
        // A 100 x 100 image fitted into 200 x 100 has a base scale of min(2, 1) = 1, so level 3
        // gives a scale of 3.
        assertEquals(3f, values(picture.matrix)[Matrix.MSCALE_X], 0.001f);
    }

    /**
     * Every event of one gesture must carry the down time of its first ACTION_DOWN.
     */
    private long down;

    /**
     * Builds an event from x, y pairs, with pointer ids 0, 1 and so on in order. It dispatches the
     * event, then runs 50 ms of frames so the gesture's effects settle.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN)
            down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        picture.dispatchTouchEvent(e);
        frames(50);
    }

    /**
     * The pointer index is set in the action's index bits, so these mean pointer 1 going down or
     * up.
     */
    private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void aPinchZoomsTheImageAndReportsIt() throws Exception {
        // 400 x 100 fitted into 200 x 100: base scale 0.5
        show(1f, 64, 15, imageFile("p.png", 400, 100, Bitmap.CompressFormat.PNG), true, -1);
        picture.enableTouch__N(true, true);
        picture.enableZoom__N(true);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(POINTER_1_DOWN, 50, 50, 150, 50);
        // The finger spacing goes from 100 to 200, doubling the zoom: 0.5 × 2 = 1.
        touch(MotionEvent.ACTION_MOVE, 50, 50, 250, 50);
        assertEquals(1.0f, values(picture.matrix)[Matrix.MSCALE_X], 0.001f);
        assertEquals(2.0, Engine.calls("SpPicture.notifyZoomLevel").get(0).args[1]);
        Engine.Call zoomEvent = Engine.calls("SpratAndroidActivity.nativeEvent").get(0);
        // The zoom is also sent as nativeEvent 94, carrying the 5 given in setUp.
        assertEquals(94, zoomEvent.args[0]);
        assertEquals(5L, zoomEvent.args[2]);
    }

    @Test
    public void anOverZoomSettlesAtTheMaximumKeepingTheViewedPart() throws Exception {
        show(1f, 64, 15, imageFile("o.png", 400, 100, Bitmap.CompressFormat.PNG), true, -1);
        picture.enableTouch__N(true, true);
        picture.enableZoom__N(true);
        touch(MotionEvent.ACTION_DOWN, 90, 50);
        touch(POINTER_1_DOWN, 90, 50, 110, 50);
        // spacing 20 -> 240: 12 times the base, above the maximum of 5, about (100, 50)
        touch(MotionEvent.ACTION_MOVE, 0, 50, 240, 50);
        touch(POINTER_1_UP, 0, 50, 240, 50);
        touch(MotionEvent.ACTION_UP, 0, 50);
        // Lets the animation back to the maximum finish.
        frames(3000);
        float[] v = values(picture.matrix);
        // 5 times the base scale 0.5; the image point at the view's top-left, (183.3, 41.7), stays
        assertEquals(2.5f, v[Matrix.MSCALE_X], 0.01f);
        // The top-left image point sits at 183.3, 41.7; at scale 2.5 it maps to -183.3 × 2.5 ≈
        // -458.3 and -41.7 × 2.5 ≈ -104.2.
        assertEquals(-458.3f, v[Matrix.MTRANS_X], 0.5f);
        assertEquals(-104.2f, v[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void aDoubleTapResetsTheZoomAndSendsTheTap() throws Exception {
        show(1f, 64, 15, imageFile("d.png", 400, 100, Bitmap.CompressFormat.PNG), true, -1);
        picture.enableTouch__N(true, true);
        picture.enableZoom__N(true);
        // Registers a tap gesture with id t1; the tap event's payload carries this id.
        picture.addGesture__N("t1", "tap", "", 1, 2);
        // Each touch runs 50 ms of frames, so the two taps come about 100 ms apart and count as a
        // double tap.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 100, 50);
            touch(MotionEvent.ACTION_UP, 100, 50);
        }
        frames(1000);
        Engine.Call reset = Engine.calls("SpPicture.notifyZoomLevel").get(0);
        assertEquals(9L, reset.args[0]);
        // The double tap reports level 1.0, the zoom reset to base.
        assertEquals(1.0, reset.args[1]);
        Engine.Call tap = null;
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            if ((Integer) c.args[0] == 60)
                tap = c;
        assertEquals(5L, tap.args[2]);
        // The payload is JSON whose tap field is itself a JSON string holding the gesture id.
        assertEquals("t1", new JSONObject(new JSONObject((String) tap.args[1]).getString("tap")).getString("id"));
    }
}
