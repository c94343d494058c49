/*
 * Checks checkForUpdate__N against a local UpdateServer. The answer comes back as a nativeEvent
 * tagged with the caller's handle: code 3 carries a JSON payload, and code 4 marks a failed check
 * with a null payload. A successful check also stores the latest version, which getLatestVersion
 * reads. The server address reaches the activity through the default shared preferences key
 * update_server_url, and results are polled because the checks finish off the test thread.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import enginestub.Engine;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private UpdateServer server;
    private A a;

    @Before
    public void start() throws Exception {
        Engine.reset();
        // Port 0 lets the system choose a free port; url() then reports the address actually
        // bound.
        server = new UpdateServer("127.0.0.1", 0);
        server.publish("com.example.app", "2.1", "https://downloads.example/app-2.1.apk", "2.0");
        server.start();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference is written only after launch, since it needs the activity as its context.
        pointAt(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void pointAt(String url) {
        // commit writes synchronously, so a check started right after sees the new URL.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("update_server_url", url).commit();
    }

    /** Waits for the update check's result (3 or 4) and returns it as "code handle json". */
    private static String awaitResult() throws InterruptedException {
        // Takes the first of the results, which is the only one when a single check is running.
        return awaitResults(1).get(0);
    }

    /** Waits for n update check results and returns them, in order, each as "code handle json". */
    private static List<String> awaitResults(int n) throws InterruptedException {
        // Polls for up to 200 x 50 ms = 10 s.
        for (int i = 0; i < 200; i++) {
            // Results are posted to the main looper, so it is idled on each pass before the stub
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> r = new ArrayList<String>();
            for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
                if ((Integer) c.args[0] == 3 || (Integer) c.args[0] == 4)
                    r.add(c.args[0] + " " + c.args[2] + " " + c.args[1]);
            // Returns as soon as at least n results exist; they are kept in the order the stub
            // recorded them.
            if (r.size() >= n)
                return r;
            Thread.sleep(50);
        }
        throw new AssertionError("no update check result");
    }

    @Test
    public void anOutOfDateVersionLearnsOfTheMandatoryUpdate() throws Exception {
        // Version 1.5 is older than the published 2.1, and the expected payload marks the update
        // as mandatory.
        a.checkForUpdate__N("com.example.app", "1.5", 9L);
        assertEquals("3 9 {\"downloadUrl\":\"https:\\/\\/downloads.example\\/app-2.1.apk\",\"latestVersion\":\"2.1\","
                + "\"status\":1,\"isMandatory\":true,\"code\":200,\"codeDescription\":\"OK\"}", awaitResult());
        assertEquals("2.1", SpratAndroidActivity.getLatestVersion(a));
    }

    @Test
    public void checksSideBySideAreEachAnsweredUnderTheirOwnHandle() throws Exception {
        server.publish("com.example.other", "3.0", "https://downloads.example/other-3.0.apk", "1.0");
        // Both checks start from a non-main thread, back to back, before either answer arrives.
        Thread engine = new Thread(() -> {
            a.checkForUpdate__N("com.example.app", "1.5", 31L);
            a.checkForUpdate__N("com.example.other", "2.0", 32L);
        });
        engine.start();
        engine.join();
        List<String> r = awaitResults(2);
        // Each result must carry its own request's handle together with that request's download
        // URL.
        assertTrue(r.toString(), r.get(0).startsWith("3 31 ") && r.get(0).contains("app-2.1.apk"));
        assertTrue(r.toString(), r.get(1).startsWith("3 32 ") && r.get(1).contains("other-3.0.apk"));
    }

    @Test
    public void anUnreachableServerFailsTheCheck() throws Exception {
        // Binding and then closing a socket yields a local port that nothing listens on.
        ServerSocket s = new ServerSocket(0);
        int closedPort = s.getLocalPort();
        s.close();
        pointAt("http://127.0.0.1:" + closedPort + "/update");
        a.checkForUpdate__N("com.example.app", "1.5", 11L);
        assertEquals("4 11 null", awaitResult());
        // A failed check stores no latest version.
        assertNull(SpratAndroidActivity.getLatestVersion(a));
    }
}
