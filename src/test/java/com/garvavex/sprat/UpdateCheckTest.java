package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import enginestub.Engine;

import java.net.ServerSocket;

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
        server = new UpdateServer("127.0.0.1", 0);
        server.publish("com.example.app", "2.1", "https://downloads.example/app-2.1.apk", "2.0");
        server.start();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pointAt(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void pointAt(String url) {
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("update_server_url", url).commit();
    }

    /** Waits for the update check's result (3 or 4) and returns it as "code handle json". */
    private static String awaitResult() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
                if ((Integer) c.args[0] == 3 || (Integer) c.args[0] == 4)
                    return c.args[0] + " " + c.args[2] + " " + c.args[1];
            Thread.sleep(50);
        }
        throw new AssertionError("no update check result");
    }

    @Test
    public void anOutOfDateVersionLearnsOfTheMandatoryUpdate() throws Exception {
        a.checkForUpdate__N("com.example.app", "1.5", 9L);
        assertEquals("3 9 {\"downloadUrl\":\"https:\\/\\/downloads.example\\/app-2.1.apk\",\"latestVersion\":\"2.1\","
                + "\"status\":1,\"isMandatory\":true,\"code\":200,\"codeDescription\":\"OK\"}", awaitResult());
        assertEquals("2.1", SpratAndroidActivity.getLatestVersion(a));
    }

    @Test
    public void anUnreachableServerFailsTheCheck() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int closedPort = s.getLocalPort();
        s.close();
        pointAt("http://127.0.0.1:" + closedPort + "/update");
        a.checkForUpdate__N("com.example.app", "1.5", 11L);
        assertEquals("4 11 null", awaitResult());
        assertNull(SpratAndroidActivity.getLatestVersion(a));
    }
}
