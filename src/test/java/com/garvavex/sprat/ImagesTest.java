/*
 * Checks image loading in the activity, for widgets and for the engine, and saving to the gallery,
 * with real bitmap decoding under the native graphics mode. imageFile writes a solid red PNG of a
 * chosen size into the files folder, and decode reads a written file back. Synchronous loads are
 * checked directly, including SpBitmapRef's cache. Engine requests run in the background and post
 * their result through nativeEvent, which awaitEvent waits for while draining the main looper.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import enginestub.Engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Image loading for the widgets and the engine (J04 images) and saving to the gallery (J09). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    A a;

    @Before
    public void setUp() {
        // Resets once before the activity is built and again after, so calls made while it starts
        // are not taken as a result by awaitEvent.
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Engine.reset();
    }

    private String imageFile(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid colour keeps the PNG valid at any size; only the dimensions matter to the tests.
        bitmap.eraseColor(Color.RED);
        File f = new File(a.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // Decodes without sampling, so the width and height checked are those the code wrote.
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Waits for the result a background task sends, running the UI thread meanwhile. */
    private Engine.Call awaitEvent() throws Exception {
        // Runs up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper
        // first so a result posted to the UI thread gets delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Engine.Call> calls = Engine.calls("SpratAndroidActivity.nativeEvent");
            if (!calls.isEmpty())
                return calls.get(0);
            Thread.sleep(10);
        }
        throw new AssertionError("no result reached the engine");
    }

    @Test
    public void loadBitmapSamplesFilesToTheSizeAskedAndCachesOnlyFullSize() throws Exception {
        String path = imageFile("wide.png", 400, 200);
        // Asked for 100 by 50, the 400 by 200 file comes back at that size, and such a reduced
        // load is not cached.
        Bitmap small = a.loadBitmap(path, 100, 50);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
        assertTrue(!SpBitmapRef.isCached(path));
        Bitmap full = a.loadBitmap(path);
        assertEquals(400, full.getWidth());
        assertTrue(SpBitmapRef.isCached(path));
        // Once the bitmap is cached at full size, asking for the full size returns the very same
        // bitmap.
        assertSame(full, a.loadBitmap(path, 400, 200));
        // a smaller size asked is sampled, cached or not
        assertEquals(100, a.loadBitmap(path, 100, 50).getWidth());
        // A bare file name resolves to the same name in the app's files folder.
        assertEquals(new File(a.getFilesDir(), "wide.png").getAbsolutePath(), SpBitmapRef.resolvePath("wide.png"));
    }

    @Test
    public void loadBitmapGivesNullForWhatItCannotRead() throws Exception {
        assertNull(a.loadBitmap("no/such/image.png"));
        File text = new File(a.getFilesDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // A file that is not an image gives null rather than an exception, as do a missing path
        // and null.
        assertNull(a.loadBitmap(text.getAbsolutePath(), 10, 10));
        assertNull(a.loadBitmap(null));
        // loadScaledBitmap stretches to the exact size asked, 40 by 40 to 30 by 10, without
        // keeping the aspect ratio.
        Bitmap scaled = a.loadScaledBitmap(imageFile("sq.png", 40, 40), 30, 10);
        assertEquals(30, scaled.getWidth());
        assertEquals(10, scaled.getHeight());
    }

    @Test
    public void anImageTheEnginePreparesComesBackAsAKeyThatShowsAtOnce() throws Exception {
        String path = imageFile("photo.png", 400, 200);
        a.loadImage__N(42, path, 200, 100, 90, 0.5f);
        Engine.Call result = awaitEvent();
        // Code 3 comes back with the request id. The payload's image key is a file in the unsecure
        // db folder with a fixed temp prefix.
        assertEquals(3, result.args[0]);
        assertEquals(42L, result.args[2]);
        String key = new JSONObject((String) result.args[1]).getString("image");
        assertTrue(key, key.startsWith(a.getUnsecureDbPath__N() + "/temp_adwnMx_"));
        assertTrue(SpBitmapRef.isCached(key));
        // The written file is both cached and listed as the activity's only image key.
        assertEquals(List.of(key), SpratAndroidActivity.getImageKeys(a));
        Bitmap written = decode(key);
        assertEquals(100, written.getWidth());
        // The 400 by 200 file asked at 200 by 100 with 0.5 is written at 100 by 50.
        assertEquals(50, written.getHeight());

        // Once the file is cached at full size, the same request gives the same size.
        a.loadBitmap(path);
        // The source is now cached at full size, and the same request must still write 100 by 50.
        Engine.reset();
        a.loadImage__N(45, path, 200, 100, 90, 0.5f);
        written = decode(new JSONObject((String) awaitEvent().args[1]).getString("image"));
        assertEquals(100, written.getWidth());
        assertEquals(50, written.getHeight());
    }

    @Test
    public void aScaledImageFitsItsMaximumAndAFailureReportsResult8() throws Exception {
        String path = imageFile("big.png", 400, 200);
        // Fitting 400 by 200 into a maximum of 100 keeps the ratio and gives 100 by 50.
        a.loadScaledImage__N(43, path, 0, 0, 100, 100, 100, 1f);
        Engine.Call result = awaitEvent();
        assertEquals(3, result.args[0]);
        Bitmap written = decode(new JSONObject((String) result.args[1]).getString("image"));
        assertEquals(100, written.getWidth());
        assertEquals(50, written.getHeight());

        Engine.reset();
        a.loadImage__N(44, "missing.png", 0, 0, 100, 1f);
        result = awaitEvent();
        // A missing file reports code 8 for id 44, with a message that names the file.
        assertEquals(8, result.args[0]);
        assertEquals(44L, result.args[2]);
        assertTrue(new JSONObject((String) result.args[1]).getString("message").contains("missing.png"));
    }

    @Test
    public void saveToGalleryWritesANewJpegEachTimeAndReports509() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // Creates the public Pictures folder the saved file is expected in.
        pictures.mkdirs();
        String path = imageFile("shot.png", 30, 20);
        a.saveImageToGallery__N(7, path, "shot");
        Engine.Call result = awaitEvent();
        assertEquals(509, result.args[0]);
        assertEquals(7L, result.args[2]);
        JSONObject info = new JSONObject((String) result.args[1]);
        assertEquals("shot", info.getString("name"));
        // The first save is written as the name plus .jpg in Pictures and decodes at the source's
        // 30 px width.
        assertEquals(new File(pictures, "shot.jpg").getPath(), info.getString("path"));
        assertEquals(30, decode(info.getString("path")).getWidth());

        Engine.reset();
        a.saveImageToGallery__N(8, path, "shot");
        info = new JSONObject((String) awaitEvent().args[1]);
        // Saving the same name again gives shot(1).jpg, so the first file is not overwritten.
        assertEquals(new File(pictures, "shot(1).jpg").getPath(), info.getString("path"));
        assertNotNull(decode(info.getString("path")));
    }

    @Test
    public void saveToGalleryReports33ForMissingArgumentsOrAnImageItCannotRead() throws Exception {
        a.saveImageToGallery__N(9, null, "x");
        Engine.Call result = awaitEvent();
        // A null path reports code 33 for id 9.
        assertEquals(33, result.args[0]);
        assertEquals(9L, result.args[2]);
        Engine.reset();
        // With the folder present, the 33 for id 10 comes from a key that names no readable image.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
        a.saveImageToGallery__N(10, "no-such-key", "x");
        result = awaitEvent();
        assertEquals(33, result.args[0]);
        assertEquals(10L, result.args[2]);
    }
}
