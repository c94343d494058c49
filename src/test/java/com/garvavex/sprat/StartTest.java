/*
 * Checks activity start-up and the thread helpers. Launching A starts the engine once and a
 * PeriodicTaskThread that calls onTimerTick. The timer thread ends with the activity, and each
 * lifecycle step is counted in the Engine stub. Work posted with postToUiThread, runOnMainThread
 * or submitTask from another thread waits for the main looper and then runs in call order, while
 * postToUiThread runs at once when already on the UI thread.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import enginestub.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PeriodicTaskThread;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void clearEngine() {
        Engine.reset();
    }

    @Test
    public void launchStartsTheEngineOnceAfterTheSplash() throws Exception {
        // A snapshot of live threads, so that the timer created by the launch can be told apart
        // from threads that already existed.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<A> controller = Robolectric.buildActivity(A.class).setup();
        A a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a, SpratAndroidActivity.getInstance());
        assertSame(a.viewAnimator.getContext(), a);
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeStart").size());
        // The timer ticks on its own thread, so this polls for up to 200 x 10 ms = 2 s for the
        // first tick.
        for (int i = 0; i < 200 && Engine.calls("SpratAndroidActivity.onTimerTick").isEmpty(); i++)
            Thread.sleep(10);
        assertEquals(false, Engine.calls("SpratAndroidActivity.onTimerTick").isEmpty());
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof PeriodicTaskThread && !before.contains(t)).findFirst().get();
        // Two pauses, one explicit resume, then stop and destroy; the counts asserted below are 2,
        // 1 and 1.
        controller.pause().resume().pause().stop().destroy();
        // the timer stops with the activity
        timer.join(2000);
        assertFalse(timer.isAlive());
        assertEquals(2, Engine.calls("SpratAndroidActivity.nativePause").size());
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeResume").size());
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeDestroy").size());
    }

    @Test
    public void postedWorkRunsOnTheUiThreadInOrder() throws Exception {
        Robolectric.buildActivity(A.class).setup();
        List<String> ran = new ArrayList<>();
        // Under Robolectric the test thread is the UI thread, so each posted lambda can compare
        // itself against this thread.
        Thread main = Thread.currentThread();
        // On the UI thread the work runs at once.
        SpratAndroidActivity.postToUiThread(() -> ran.add("inline"));
        assertEquals(List.of("inline"), ran);
        Thread worker = new Thread(() -> {
            SpratAndroidActivity.postToUiThread(() -> ran.add(Thread.currentThread() == main ? "first" : "wrong thread"));
            SpratAndroidActivity.runOnMainThread(() -> ran.add("second"));
            SpratAndroidActivity.submitTask(() -> ran.add("third"));
        });
        worker.start();
        worker.join();
        // Only the inline item has run; the worker's three are queued on the main looper.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the three appear in the order the worker made the calls, and the first one
        // ran on the main thread.
        assertEquals(List.of("inline", "first", "second", "third"), ran);
    }
}
