/*
 * Checks the Google Analytics plug-in as the engine drives it. The activity's initPlugins__N hands
 * the plug-in to the engine through PluginImp.initNative, and the tests then call its ga methods
 * and read the hits from the GoogleAnalytics instance's pending and dispatched lists. They cover
 * the fields of each hit type, sends dropped before a tracker exists, the log level range,
 * opt-out, dry run, session control, the dispatch period and crash reporting. The default uncaught
 * exception handler is saved before each test and restored after, because crash reporting replaces
 * it.
 */
package com.google.analytic.smartfaceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvavex.sprat.A;
import com.google.android.gms.analytics.GoogleAnalytics;

import enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** J34: the Google Analytics plug-in, as the engine drives it after the activity loads it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {
    private A activity;
    private PluginImp ga;
    private GoogleAnalytics analytics;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void loadPlugin() {
        Engine.reset();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(A.class).setup().get();
        // The two numbers come back as the first two arguments of initNative, as asserted below.
        activity.initPlugins__N(11, 22);
        // Only the initNative call whose third argument is a PluginImp is kept; that object is the
        // plug-in the tests drive.
        for (Engine.Call call : Engine.calls("PluginImp.initNative"))
            if (call.args[2] instanceof PluginImp) {
                ga = (PluginImp) call.args[2];
                assertEquals(11L, call.args[0]);
                assertEquals(22L, call.args[1]);
            }
        analytics = GoogleAnalytics.getInstance(activity);
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private Map<String, String> lastDispatched() {
        // Dispatches first so the newest hit moves from pending to dispatched. With nothing
        // dispatched, get(-1) throws.
        ga.gaDispatch__N();
        List<Map<String, String>> hits = analytics.getDispatchedHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void trackerSendsAnEventThatDispatchKeeps() {
        // The arguments are the tracker id, dispatch period, log level and crash reporting, as the
        // later tests show.
        ga.gaInitTracker__N("UA-123-1", 0, 1, false);
        ga.gaSendEvent__N("video", "play", "intro", 3);
        // The hit stays pending until a dispatch.
        assertEquals(1, analytics.getPendingHits().size());
        Map<String, String> hit = lastDispatched();
        assertEquals("UA-123-1", hit.get("&tid"));
        assertEquals("event", hit.get("&t"));
        assertEquals("video", hit.get("&ec"));
        assertEquals("play", hit.get("&ea"));
        assertEquals("intro", hit.get("&el"));
        // The integer value 3 is stored as the string "3".
        assertEquals("3", hit.get("&ev"));
        assertEquals(0, analytics.getPendingHits().size());
    }

    @Test
    public void everySendCarriesItsFields() {
        ga.gaInitTracker__N("UA-9", 0, 0, false);
        ga.gaSendScreen__N("Home");
        Map<String, String> hit = lastDispatched();
        assertEquals("screenview", hit.get("&t"));
        assertEquals("Home", hit.get("&cd"));

        ga.gaSendCampaign__N("spring", "mail", "email", "shoes", "banner");
        hit = lastDispatched();
        assertEquals("spring", hit.get("&cn"));
        assertEquals("mail", hit.get("&cs"));
        assertEquals("email", hit.get("&cm"));
        assertEquals("shoes", hit.get("&ck"));
        assertEquals("banner", hit.get("&cc"));

        ga.gaSendInAppItem__N("T1", "Coins", "SKU-5", "game", 0.99, 4, "EUR");
        hit = lastDispatched();
        assertEquals("item", hit.get("&t"));
        assertEquals("T1", hit.get("&ti"));
        assertEquals("Coins", hit.get("&in"));
        assertEquals("SKU-5", hit.get("&ic"));
        assertEquals("game", hit.get("&iv"));
        // Doubles appear in their shortest form: 0.99 gives "0.99" and 0.5 gives "0.5".
        assertEquals("0.99", hit.get("&ip"));
        assertEquals("4", hit.get("&iq"));
        assertEquals("EUR", hit.get("&cu"));

        ga.gaSendInAppTransaction__N("T1", "Store", 3.96, 0.5, 1.25, "EUR");
        hit = lastDispatched();
        assertEquals("transaction", hit.get("&t"));
        assertEquals("Store", hit.get("&ta"));
        assertEquals("3.96", hit.get("&tr"));
        assertEquals("0.5", hit.get("&tt"));
        assertEquals("1.25", hit.get("&ts"));

        ga.gaSendSocial__N("facebook", "like", "page/1");
        hit = lastDispatched();
        assertEquals("social", hit.get("&t"));
        assertEquals("facebook", hit.get("&sn"));
        assertEquals("like", hit.get("&sa"));
        assertEquals("page/1", hit.get("&st"));

        ga.gaSendTiming__N("load", 1500, "splash", "cold");
        hit = lastDispatched();
        assertEquals("timing", hit.get("&t"));
        assertEquals("load", hit.get("&utc"));
        assertEquals("1500", hit.get("&utt"));
        assertEquals("splash", hit.get("&utv"));
        assertEquals("cold", hit.get("&utl"));
        // The screen name stays set on the tracker for later hits.
        assertEquals("Home", hit.get("&cd"));
    }

    @Test
    public void sendsBeforeTheTrackerAreDropped() {
        // No tracker has been set up, so each of these calls queues nothing and throws nothing.
        ga.gaSendEvent__N("a", "b", "c", 1);
        ga.gaSendScreen__N("Home");
        ga.gaSetSessionControl__N("start");
        assertEquals(0, analytics.getPendingHits().size());
    }

    @Test
    public void logLevelIsClampedToZeroToThree() {
        // 7 is clamped down to 3, -5 up to 0, and 2 is kept.
        ga.gaInitTracker__N("UA-1", 0, 7, false);
        assertEquals(3, analytics.getLogger().getLogLevel());
        ga.gaInitTracker__N("UA-1", 0, -5, false);
        assertEquals(0, analytics.getLogger().getLogLevel());
        ga.gaInitTracker__N("UA-1", 0, 2, false);
        assertEquals(2, analytics.getLogger().getLogLevel());
    }

    @Test
    public void optOutDryRunAndSessionControl() {
        ga.gaInitTracker__N("UA-1", 0, 0, false);
        ga.gaSetSessionControl__N("start");
        ga.gaSendScreen__N("A");
        // The session control set before the screen view is attached to that hit as &sc.
        assertEquals("start", lastDispatched().get("&sc"));

        ga.gaSetOptOut__N(true);
        assertTrue(ga.gaGetOptOut__N());
        ga.gaSendScreen__N("B");
        // With opt-out on, the screen view B is not even queued.
        assertEquals(0, analytics.getPendingHits().size());
        ga.gaSetOptOut__N(false);
        assertFalse(ga.gaGetOptOut__N());

        ga.gaSetDryRun__N(true);
        ga.gaSendScreen__N("C");
        ga.gaDispatch__N();
        // The one dispatched hit is screen A from above; with dry run on, C never reaches the
        // dispatched list.
        assertEquals(1, analytics.getDispatchedHits().size());
    }

    @Test
    public void dispatchPeriodSendsQueuedHits() {
        ga.gaInitTracker__N("UA-1", 30, 0, false);
        ga.gaSendScreen__N("Home");
        // idleFor moves the looper clock forward: at 29 s of a 30 s period nothing has been sent,
        // and one more second sends the queued hit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(0, analytics.getDispatchedHits().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, analytics.getDispatchedHits().size());
    }

    @Test
    public void uncaughtExceptionIsReportedThenPassedOn() {
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler old = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        };
        // Installed before the tracker turns crash reporting on, so the plug-in's handler passes
        // crashes on to this one.
        Thread.setDefaultUncaughtExceptionHandler(old);
        ga.gaInitTracker__N("UA-1", 0, 0, true);
        RuntimeException crash = new IllegalStateException("boom");
        // Calls the current default handler, which is now the plug-in's, directly on this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
        // The exception hit is sent at once, without a dispatch call, as the first dispatched hit.
        Map<String, String> hit = analytics.getDispatchedHits().get(0);
        assertEquals("exception", hit.get("&t"));
        // &exf is "1" and &exd starts with the simple class name and the message. No screen was
        // set, so &cd is absent.
        assertEquals("1", hit.get("&exf"));
        assertTrue(hit.get("&exd").startsWith("IllegalStateException: boom"));
        assertNull(hit.get("&cd"));
    }
}
