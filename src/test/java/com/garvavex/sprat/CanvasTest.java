/*
 * Checks SpCanvas: draw calls queued to its render thread, redraws, pause and resume, new
 * surfaces, snapshots saved as JPEG, and touch gestures sent to the engine. The Screen shadow
 * gives the canvas a bitmap as its surface and can hold a frame inside lockCanvas, so tests can
 * act while the render thread is stuck mid-frame. Tests draw, then either poll the surface bitmap
 * or save a snapshot and read its pixels with a tolerance for JPEG loss. Engine events are read
 * from the engine record, which setUp clears before each test.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.AbsoluteLayout;

import enginestub.Engine;
import enginestub.ShadowSpCanvas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/** The canvas (J21): draw ops queued to the render thread, redraw, pause/resume, snapshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CanvasTest.Screen.class)
public class CanvasTest {
    // Colours as the engine sends them: blue, green, red bytes (no alpha).
    static final int RED = 0x0000FF, GREEN = 0x00FF00, BLUE = 0xFF0000, WHITE = 0xFFFFFF, YELLOW = 0x00FFFF;

    /** The canvas's surface: a bitmap (none while null); a frame waits to lock it while hold is set. */
    @Implements(className = "com.garvavex.sprat.SpCanvas", isInAndroidSdk = false)
    public static class Screen extends ShadowSpCanvas {
        /**
         * Shared with the render thread, hence volatile; tests set it to a fresh bitmap when they
         * need a drawable surface.
         */
        static volatile Bitmap surface;
        /**
         * hold makes lockCanvas wait; held tells the test that a frame is waiting there.
         */
        static volatile boolean hold, held;
        private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Waits at most 500 steps of 10 ms, about five seconds, so a test that never
                // clears hold still finishes.
                for (int i = 0; hold && i < 500; i++) {
                    held = true;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // With no surface the frame gets no canvas to draw into; snapshots come from the
                // canvas itself.
                return surface == null ? null : new Canvas(surface);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    ActivityController<A> controller;
    A a;
    SpCanvas canvas;

    @Before
    public void setUp() {
        Engine.reset();
        // The shadow's fields are static, so every test starts with no surface and nothing held.
        Screen.surface = null;
        Screen.hold = Screen.held = false;
        controller = Robolectric.buildActivity(A.class).setup();
        a = controller.get();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        canvas = new SpCanvas(a);
        page.addView(canvas);
        canvas.setNativeObjectRef__N(77);
        canvas.enableEvent__N(5, 0);
        // A 200 x 100 area, which snapshot() expects as the image size.
        canvas.setPosition__N(0, 0, 200, 100, 200, 100);
        // Idling applies the layout posted by setPosition__N before the surface is created.
        shadowOf(Looper.getMainLooper()).idle();
        // Called by hand because the shadow holder reports no surface on its own; the canvas
        // begins rendering from here.
        canvas.surfaceCreated(canvas.getHolder());
    }

    private List<Integer> events() {
        List<Integer> codes = new ArrayList<Integer>();
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            codes.add((Integer) c.args[0]);
        return codes;
    }

    private Bitmap snapshot() throws Exception {
        String path = canvas.saveAsImage__N();
        // The file is a JPEG named with digits in the unsecure database folder.
        assertTrue(path, path.matches(a.getUnsecureDbPath__N() + "/temp_adwnMx_\\d+\\.jpg"));
        Bitmap b;
        try (FileInputStream in = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, b.getWidth());
        assertEquals(100, b.getHeight());
        return b;
    }

    private static void assertColour(int expected, int pixel) {
        // JPEG is lossy: each channel within 40.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 40
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 40);
    }

    @Test
    public void drawOpsReachTheSnapshotFile() throws Exception {
        // The first engine event after setup is code 128.
        assertEquals(128, (int) events().get(0));
        canvas.drawRect__N(0, 0, 100, 100, RED, WHITE, 0);
        canvas.drawCircle__N(150, 50, 30, GREEN, WHITE, 0);
        canvas.drawLine__N(0, 95, 200, 95, BLUE, 0, 6);
        canvas.drawRectLinearGradient__N(100, 0, 200, 10, 100, 200, 0, 0, BLUE, GREEN, 0);
        Vector<Object> triangle = new Vector<Object>();
        for (int v : new int[] {10, 10, 60, 10, 10, 60})
            triangle.add(v);
        canvas.drawPolygon__N(triangle, GREEN, RED, 2);
        canvas.drawText__N("Sprat", "sans", "normal", 5, 88, WHITE, 0, 0, 16);
        Bitmap b = snapshot();
        // The rectangle spans 0 to 100, so (70, 50) is red; (20, 20) lies inside the green
        // triangle drawn over it.
        assertColour(Color.RED, b.getPixel(70, 50));
        assertColour(Color.GREEN, b.getPixel(150, 50));
        assertColour(Color.GREEN, b.getPixel(20, 20));
        assertColour(Color.BLUE, b.getPixel(50, 95));
        // (110, 50) is left of the circle, which starts at 150 - 30 = 120, and below the 10 px
        // gradient, so it stays black.
        assertColour(Color.BLACK, b.getPixel(110, 50));
        // White text has green above 200, so any such pixel in the text's box shows the text was
        // drawn.
        boolean text = false;
        for (int x = 5; x < 60; x++)
            for (int y = 75; y < 88; y++)
                text |= Color.green(b.getPixel(x, y)) > 200;
        assertTrue(text);
        // the gradient runs from blue at x 100 to green at x 200
        assertColour(Color.BLUE, b.getPixel(101, 5));
        assertColour(Color.GREEN, b.getPixel(198, 5));
    }

    @Test
    public void eachBitmapOpKeepsTheBitmapLoadedForIt() throws Exception {
        String left = imageFile("left", Color.RED), right = imageFile("right", Color.BLUE);
        // Each 4 x 4 image is stretched over one half; both halves keep their own colour, so the
        // second load does not replace the first op's bitmap.
        canvas.drawBitmap__N(0, 0, 0, 0, 0, 0, 100, 100, left, false);
        canvas.drawBitmap__N(0, 0, 0, 0, 100, 0, 200, 100, right, false);
        Bitmap b = snapshot();
        assertColour(Color.RED, b.getPixel(50, 50));
        assertColour(Color.BLUE, b.getPixel(150, 50));
    }

    private String imageFile(String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File f = new File(a.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static void awaitScreen(int colour) throws Exception {
        // Polls for up to about three seconds until the render thread has painted the centre
        // pixel.
        for (int i = 0; i < 300 && Screen.surface.getPixel(100, 50) != colour; i++)
            Thread.sleep(10);
        assertColour(colour, Screen.surface.getPixel(100, 50));
    }

    @Test
    public void theActivitysPauseAndResumeReachTheCanvasAndKeepThePicture() throws Exception {
        Screen.surface = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        canvas.drawRect__N(0, 0, 200, 100, RED, WHITE, 0);
        awaitScreen(Color.RED);
        controller.pause();
        controller.resume();
        // Pausing reports code 11 and resuming code 128 again.
        assertEquals(List.of(128, 11, 128), events());
        assertColour(Color.RED, snapshot().getPixel(100, 50));
    }

    @Test
    public void aNewSurfaceShowsThePictureAgain() throws Exception {
        Screen.surface = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        canvas.drawRect__N(0, 0, 200, 100, RED, WHITE, 0);
        awaitScreen(Color.RED);
        // Waits until the render thread is idle, so the surface is swapped between frames.
        for (int i = 0; i < 300 && canvas.renderThread.getState() != Thread.State.WAITING; i++)
            Thread.sleep(10);
        // Back from another app: the surface goes and a new, blank one comes.
        canvas.surfaceDestroyed(canvas.getHolder());
        Screen.surface = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        canvas.surfaceCreated(canvas.getHolder());
        // The new blank surface shows red again without any new draw call, so the picture is kept
        // and redrawn.
        awaitScreen(Color.RED);
    }

    @Test
    public void aSnapshotAskedForDuringAFrameHoldsEveryOpDrawnBeforeIt() throws Exception {
        Screen.hold = true;
        canvas.drawRect__N(0, 0, 200, 100, RED, WHITE, 0);
        // Waits until the render thread is stuck in lockCanvas with the red frame.
        for (int i = 0; i < 500 && !Screen.held; i++)
            Thread.sleep(10);
        // Queued while that frame is stuck, before the snapshot is asked for.
        canvas.drawRect__N(0, 0, 200, 100, YELLOW, YELLOW, 0);
        FutureTask<Bitmap> shot = new FutureTask<Bitmap>(this::snapshot);
        new Thread(shot).start();
        // Releases the frame only once the snapshot request is open, so the request and the yellow
        // op are both pending together.
        for (int i = 0; i < 500 && !SpCanvas.isSavingImage(canvas); i++)
            Thread.sleep(10);
        Screen.hold = false;
        // Yellow shows that the snapshot waited for the op queued before it, not only for the
        // frame in progress.
        assertColour(Color.YELLOW, shot.get(10, TimeUnit.SECONDS).getPixel(100, 50));
    }

    @Test
    public void whilePausedNothingIsDrawn() throws Exception {
        // True pauses drawing, so the red rectangle stays queued.
        canvas.setProperties__N(true, 0);
        canvas.drawRect__N(0, 0, 200, 100, RED, WHITE, 0);
        // saveAsImage__N then waits its full second for a snapshot that never comes; the clock
        // Robolectric gives it moves only when moved.
        Thread clock = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        });
        clock.start();
        // The timed-out snapshot still writes an image, all black because nothing was drawn.
        assertColour(Color.BLACK, snapshot().getPixel(100, 50));
        canvas.setProperties__N(false, 10);
        canvas.reDraw__N();
        // The timed-out request stays open until the resumed thread ends it; a new one waits.
        for (int i = 0; i < 500 && SpCanvas.isSavingImage(canvas); i++)
            Thread.sleep(10);
        // The second snapshot is made only after the earlier request has closed, and it shows the
        // red drawn after resuming.
        assertColour(Color.RED, snapshot().getPixel(100, 50));
    }

    private MotionEvent touch(long down, long t, int action, float x, float y) {
        // Sent through dispatchTouchEvent, so the canvas's own touch handling sees it just as a
        // real touch.
        MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
        canvas.dispatchTouchEvent(e);
        return e;
    }

    @Test
    public void movesAndADownSwipeReachTheEngine() throws Exception {
        canvas.enableTouch__N(true, true);
        canvas.addGesture__N("g1", "swipe", "down", 1, 1);
        // Cleared so that only events from the touches below are counted.
        Engine.reset();
        touch(0, 0, MotionEvent.ACTION_DOWN, 100, 5);
        touch(0, 20, MotionEvent.ACTION_MOVE, 100, 40);
        touch(0, 40, MotionEvent.ACTION_MOVE, 100, 80);
        touch(0, 50, MotionEvent.ACTION_UP, 100, 95);
        List<Engine.Call> calls = Engine.calls("SpratAndroidActivity.nativeEvent");
        assertEquals(127, calls.get(0).args[0]);
        // The first event has code 127 with y = 40 from the first move and 5 as its third
        // argument.
        assertEquals(40.0, new JSONObject((String) calls.get(0).args[1]).getDouble("y"), 0.01);
        assertEquals(5L, calls.get(0).args[2]);
        // The third event is the swipe, code 503, whose JSON has a "swipe_down" key.
        Engine.Call swipe = calls.get(2);
        assertEquals(503, swipe.args[0]);
        assertTrue((String) swipe.args[1], new JSONObject((String) swipe.args[1]).has("swipe_down"));
    }

    @Test
    public void pinchVelocityIsMeasuredAgainAfterACancelledTouch() throws Exception {
        canvas.enableTouch__N(true, true);
        canvas.addGesture__N("p", "pinch", "", 2, 1);
        touch(0, 0, MotionEvent.ACTION_DOWN, 10, 10);
        // The cancel ends the first touch, so the new touch at time 100 starts speed tracking
        // again.
        touch(0, 10, MotionEvent.ACTION_CANCEL, 10, 10);
        touch(100, 100, MotionEvent.ACTION_DOWN, 10, 10);
        touch(100, 120, MotionEvent.ACTION_MOVE, 60, 10);
        Engine.reset();
        canvas.onScale(new android.view.ScaleGestureDetector(a, canvas));
        Engine.Call pinch = Engine.calls("SpratAndroidActivity.nativeEvent").get(0);
        assertEquals(516, pinch.args[0]);
        // The pinch event, code 516, reports a positive speed from the 50 px move after the
        // cancel.
        assertTrue((String) pinch.args[1], new JSONObject((String) pinch.args[1]).getDouble("velocity") > 0);
    }
}
