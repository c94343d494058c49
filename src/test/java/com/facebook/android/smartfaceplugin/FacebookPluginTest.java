/*
 * Tests the Facebook plug-in as the engine drives it. Each test calls the plug-in's __N methods
 * and answers the log-in activities it starts through the activity's result path. It then reads
 * the events the plug-in fires from Engine's call record. An HttpServer on a free local port plays
 * the Graph server: it answers from the answers map and logs each request, so tests can check both
 * what was sent and how success and error answers are handled. Each event carries the handle it
 * went to, a JSON text or null, and a long[] of the call's handles.
 */
package com.facebook.android.smartfaceplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.facebook.Session;
import com.garvavex.sprat.A;
import com.sun.net.httpserver.HttpServer;

import enginestub.Engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * J14 and J33: the activity loads the Facebook plug-in, the engine drives it; Graph requests go
 * to a Graph server on this machine, and the log-in activity's result is fed back to A.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {
    private A activity;
    /**
     * Not built here; start takes it from the recorded initNative calls.
     */
    private PluginImp fb;
    private HttpServer graph;
    /** What the Graph server answers, by "METHOD path"; and the requests it got ("METHOD path?query"). */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new Vector<>();

    @Before
    public void start() throws Exception {
        // Clears the recorded engine calls, so each test counts events from zero.
        Engine.reset();
        // Port 0 lets the system pick a free port; the real one is read back for the property
        // below.
        graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String query = exchange.getRequestURI().getRawQuery();
            // A POST's parameters arrive in the body, so the body is logged in place of the URL
            // query, and tests check POST and GET requests the same way.
            if (method.equals("POST"))
                query = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            // The query is URL-decoded before logging, so expectations can hold plain text with
            // spaces and quotes.
            requests.add(method + " " + path + "?" + URLDecoder.decode(query == null ? "" : query, "UTF-8"));
            // A path with no answer gets an error body whose message is Unknown path; the error
            // tests rely on this default.
            String body = answers.getOrDefault(method + " " + path, "{\"error\":{\"message\":\"Unknown path\",\"code\":803}}");
            byte[] bytes = body.getBytes("UTF-8");
            // Any body containing "error" goes out with status 400, every other body with 200.
            exchange.sendResponseHeaders(body.contains("\"error\"") ? 400 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        graph.start();
        // Graph requests reach this server through a system property, which stop clears again.
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
        activity = Robolectric.buildActivity(A.class).setup().get();
        activity.initPlugins__N(11, 22);
        // More than one initNative call is recorded (the first test expects two); fb is the one
        // whose third argument is a PluginImp.
        for (Engine.Call call : Engine.calls("PluginImp.initNative"))
            if (call.args[2] instanceof PluginImp)
                fb = (PluginImp) call.args[2];
    }

    @After
    public void stop() {
        graph.stop(0);
        System.clearProperty("facebook.graph.url");
        // The active session is static state, so it is closed here and the next test starts with
        // no open session.
        if (Session.getActiveSession() != null)
            Session.getActiveSession().close();
    }

    private List<Engine.Call> events() {
        return Engine.calls("PluginImp.fireEvent");
    }

    /** Runs the main looper until the plug-in has fired `count` events. */
    private Engine.Call awaitEvent(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds: idling runs callbacks posted to the
        // main looper, and the sleep gives other threads time to work.
        for (int i = 0; i < 500 && events().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the exact count, so an extra event fails the test as well as a missing one; the
        // latest event is returned.
        assertEquals(count, events().size());
        return events().get(count - 1);
    }

    /**
     * args hold the handle that fired, the JSON text (possibly null) and the long[] of handles.
     */
    private static void assertEvent(Engine.Call event, long handle, String json, long... refs) {
        assertEquals(handle, event.args[0]);
        assertEquals(json, event.args[1]);
        assertArrayEquals(refs, (long[]) event.args[2]);
    }

    /** Answers the log-in activity the session started, through A's onActivityResult. */
    private void logIn(String token, String... granted) {
        ShadowActivity shadow = shadowOf(activity);
        // Each call takes the next started activity, so two calls answer two log-ins in the order
        // they were started.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);
        Intent result = new Intent();
        // A null token sends RESULT_CANCELED with no extras, which the plug-in reports as an
        // aborted log-in.
        if (token != null) {
            result.putExtra("access_token", token);
            result.putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList(granted)));
        }
        shadow.receiveResult(login.intent, token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    private void openSession(String... permissions) throws InterruptedException {
        // Handles 1 and 2 are the success and error handles; the success event's data is the
        // latest token.
        fb.openSession__N(1, 2, new Vector<>(Arrays.asList(permissions)));
        logIn("tok-1");
        // Extra permissions start a second log-in, answered with tok-2 granting exactly those
        // permissions.
        if (permissions.length > 0)
            logIn("tok-2", permissions);
        assertEvent(awaitEvent(1), 1, "{ 'data':'" + (permissions.length > 0 ? "tok-2" : "tok-1") + "' }", 1, 2);
        // Drops the open event, so the caller's awaitEvent counts start again at 1.
        Engine.reset();
    }

    @Test
    public void sessionOpensThroughTheLoginResultAndCloses() throws Exception {
        assertEquals(2, Engine.calls("PluginImp.initNative").size());
        fb.openSession__N(1, 2, new Vector<String>());
        // Opening only starts the log-in activity; the session becomes active once its result
        // comes back.
        assertFalse(fb.isSessionActive__N());
        logIn("tok-1");
        assertEvent(awaitEvent(1), 1, "{ 'data':'tok-1' }", 1, 2);
        assertTrue(fb.isSessionActive__N());

        fb.openSession__N(3, 4, new Vector<String>());
        // A second open fails on its error handle 4 while the first session stays open.
        assertEvent(awaitEvent(2), 4, "{\"message\":\"Session is open already.\"}", 3, 4);

        fb.closeSession__N();
        assertFalse(fb.isSessionActive__N());
    }

    @Test
    public void cancelledLoginFiresErrorOnceAndAllowsRetry() throws Exception {
        fb.openSession__N(1, 2, new Vector<String>());
        logIn(null);
        assertEvent(awaitEvent(1), 2, "{ \"message\":\"Log in attempt aborted.\" }", 1, 2);
        assertFalse(fb.isSessionActive__N());
        // A result nobody waits for is dropped.
        fb.onActivityResult(64206, Activity.RESULT_OK, new Intent());
        assertEquals(1, events().size());
    }

    @Test
    public void missingPublishPermissionIsAskedForBeforeSuccess() throws Exception {
        openSession("publish_actions");
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        answers.put("POST /me/feed", "{\"id\":\"42_7\"}");
        fb.sendPostStatus__N("Hello \"world\"", 5, 6);
        // A successful post fires success handle 5 with null data.
        assertEvent(awaitEvent(1), 5, null, 5, 6);
        // The message's quotes survive encoding, and the token sent is tok-2, from the permission
        // log-in.
        assertEquals("POST /me/feed?message=Hello \"world\"&access_token=tok-2", requests.get(0));
    }

    @Test
    public void cancelledOrDeclinedPublishPermissionFiresError() throws Exception {
        Vector<String> publish = new Vector<>(Arrays.asList("publish_actions"));
        // First case: the read log-in succeeds with tok-1, then the publish log-in is cancelled.
        fb.openSession__N(1, 2, publish);
        logIn("tok-1");
        logIn(null);
        assertEvent(awaitEvent(1), 2, "{ \"message\":\"Log in attempt aborted.\" }", 1, 2);

        fb.closeSession__N();
        fb.openSession__N(3, 4, publish);
        // Second case: the publish log-in returns tok-4 but grants nothing, so the refusal goes to
        // error handle 4 as the second event, since nothing was reset.
        logIn("tok-3");
        logIn("tok-4");
        assertEvent(awaitEvent(2), 4, "{ \"message\":\"Permissions were not granted.\" }", 3, 4);
    }

    @Test
    public void statusPostWithoutPermissionOrSessionFailsAtOnce() throws Exception {
        // With no session, each call fails at once on the last handle it was given: 6, 8, then 3
        // for both three-handle calls.
        fb.sendPostStatus__N("Hi", 5, 6);
        assertEvent(awaitEvent(1), 6, "{\"message\":\"Session is not open.\"}", 5, 6);
        fb.userDetails__N(7, 8);
        assertEvent(awaitEvent(2), 8, "{\"message\":\"Session is not open.\"}", 7, 8);
        fb.sendPostToFriend__N("5", "m", "l", 1, 2, 3);
        assertEvent(awaitEvent(3), 3, "{\"message\":\"Session is not open.\"}", 1, 2, 3);
        fb.selectFriendPicker__N(true, 1, 2, 3);
        assertEvent(awaitEvent(4), 3, "{\"message\":\"Session is not open.\"}", 1, 2, 3);

        Engine.reset();
        openSession();
        fb.sendPostStatus__N("Hi", 5, 6);
        // With a session but without publish_actions, the post fails before any Graph request, as
        // the empty request log shows.
        assertEvent(awaitEvent(1), 6, "{\"message\":\"You dont have publish_actions permission.\"}", 5, 6);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void userDetailsAreFetchedOnceThenCached() throws Exception {
        openSession();
        // The answer lacks middle_name and birthday and has escaped quotes in the name.
        answers.put("GET /me", "{\"id\":\"42\",\"name\":\"Ann \\\"A\\\" Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}");
        fb.userDetails__N(7, 8);
        // Keys are renamed to camelCase, missing fields become empty strings, and the quotes stay
        // escaped so the text parses, as the last line checks.
        String expected = "{ \"id\":\"42\",\"name\":\"Ann \\\"A\\\" Lee\",\"firstName\":\"Ann\",\"middleName\":\"\","
                + "\"lastName\":\"Lee\",\"birthday\":\"\"}";
        assertEvent(awaitEvent(1), 7, expected, 7, 8);
        // The second call gives the same text without asking again: the server saw one request
        // only.
        fb.userDetails__N(7, 8);
        assertEvent(awaitEvent(2), 7, expected, 7, 8);
        assertEquals(1, requests.size());
        assertEquals("Ann \"A\" Lee", new JSONObject(expected).getString("name"));
    }

    @Test
    public void graphRequestAndFriendList() throws Exception {
        openSession();
        answers.put("GET /me/likes", "{\"data\":[{\"id\":\"1\"}]}");
        Vector<String> fields = new Vector<>(Arrays.asList("a", "b"));
        // The fields are joined with no separator into the q parameter, giving ab.
        fb.requestWithPath__N(7, 8, "/me/likes", fields, "GET");
        // Success fires handle 7 with the answer's data array.
        assertEvent(awaitEvent(1), 7, "[{\"id\":\"1\"}]", 7, 8);
        assertEquals("GET /me/likes?q=ab&access_token=tok-1", requests.get(0));

        // An error answer has no graph object: onError with the server's message.
        fb.requestWithPath__N(7, 8, "/me/nothing", null, "DELETE");
        assertEvent(awaitEvent(2), 8, "{\"message\":\"Unknown path\"}", 7, 8);

        answers.put("GET /fql", "{\"data\":[{\"uid\":\"5\",\"name\":\"Bo\",\"first_name\":\"Bo\",\"middle_name\":\"\","
                + "\"last_name\":\"Ek\",\"birthday\":\"01/02\"}]}");
        // The friend list comes from an FQL query at /fql; uid becomes id, and the birthday's
        // slash comes back escaped.
        fb.getAllFriendList__N(9, 10);
        assertEvent(awaitEvent(3), 9, "[{\"id\":\"5\",\"name\":\"Bo\",\"firstName\":\"Bo\",\"middleName\":\"\","
                + "\"lastName\":\"Ek\",\"birthday\":\"01\\/02\"}]", 9, 10);
        // Request 2 is the FQL one, after the likes request and the DELETE.
        assertTrue(requests.get(2).startsWith("GET /fql?q=SELECT uid,name"));

        // A row without a column fails the whole list.
        answers.put("GET /fql", "{\"data\":[{\"uid\":\"5\"}]}");
        fb.getAllFriendList__N(9, 10);
        // Only the handle is checked: the failure goes to error handle 10.
        assertEquals(10L, awaitEvent(4).args[0]);
    }

    @Test
    public void postToFriendDialogSendsOrCancels() throws Exception {
        openSession();
        fb.sendPostToFriend__N("5", "Join me", "http://x", 1, 2, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling fires the middle handle 2 with null data; no Graph request is made, so the
        // request below is the first one.
        dialog.cancel();
        assertEvent(awaitEvent(1), 2, null, 1, 2, 3);

        answers.put("POST /me/apprequests", "{\"request\":\"99\",\"to\":\"5\"}");
        fb.sendPostToFriend__N("5", "Join me", null, 1, 2, 3);
        dialog = ShadowDialog.getLatestDialog();
        // Clicking Send posts the app request and fires success handle 1 with null data.
        clickButton(dialog.getWindow().getDecorView(), "Send");
        assertEvent(awaitEvent(2), 1, null, 1, 2, 3);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /me/apprequests?"));
        assertTrue(requests.get(0), requests.get(0).contains("message=Join me"));
        assertTrue(requests.get(0), requests.get(0).contains("link=null"));
    }

    /**
     * Searches the view tree depth-first for a Button with this text. It returns performClick's
     * result, so a matching button with no listener returns false and the search goes on with
     * later siblings.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickButton(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void friendPickerReportsTheSelection() throws Exception {
        openSession();
        answers.put("GET /me/friends", "{\"data\":[{\"id\":\"5\",\"name\":\"Bo\",\"first_name\":\"Bo\"},"
                + "{\"id\":\"6\",\"name\":\"Cy\",\"first_name\":\"Cy\",\"birthday\":\"03/04\"}]}");
        fb.selectFriendPicker__N(true, 1, 2, 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2002, started.requestCode);
        // Robolectric does not launch started activities itself, so the picker is built from the
        // intent it was started with.
        ActivityController<PickFriendsActivity> controller = Robolectric.buildActivity(PickFriendsActivity.class, started.intent).setup();
        PickFriendsActivity picker = controller.get();
        // The friends request is answered on the server's thread, so the test waits for it without
        // idling, then idles until the list shows both rows.
        for (int i = 0; i < 500 && requests.isEmpty(); i++)
            Thread.sleep(10);
        ListView list = null;
        for (int i = 0; i < 500 && (list == null || list.getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(picker.findViewById(R.id.picker_fragment));
            Thread.sleep(10);
        }
        // The picker asks for a fixed field list with the session's token.
        assertEquals("GET /me/friends?fields=id,name,first_name,middle_name,last_name,birthday&access_token=tok-1",
                requests.get(0));
        // Turned while open, the picker stays: the pick still has one outcome.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        list.setItemChecked(1, true);
        clickButton(picker.findViewById(R.id.picker_fragment), "Done");
        // The event goes to handle 1, with refs ordered 1, 3, 2. Only the checked second row is
        // sent, and its missing last name is empty.
        assertEvent(awaitEvent(1), 1, "[{ \"id\":\"6\",\"name\":\"Cy\",\"firstName\":\"Cy\",\"middleName\":\"\","
                + "\"lastName\":\"\",\"birthday\":\"03\\/04\"}]", 1, 3, 2);
        assertTrue(picker.isFinishing());
        // Parsing as a JSONArray checks that the event text is valid JSON.
        new JSONArray((String) events().get(0).args[1]);
    }

    @Test
    public void friendPickerReportsLoadErrorsAndCancel() throws Exception {
        openSession();
        fb.selectFriendPicker__N(false, 1, 2, 3);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<PickFriendsActivity> picker = Robolectric.buildActivity(PickFriendsActivity.class, intent).setup();
        // With no answer for /me/friends, the load fails on handle 3, the last argument, and
        // leaving the picker afterwards fires nothing more.
        assertEvent(awaitEvent(1), 3, "{ \"message\":\"Unknown path\" }", 1, 3, 2);
        picker.pause().stop().destroy();
        assertEquals(1, events().size());

        Engine.reset();
        answers.put("GET /me/friends", "{\"data\":[]}");
        fb.selectFriendPicker__N(false, 1, 2, 3);
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(PickFriendsActivity.class, intent).setup();
        // This picker's request is the log's second; the extra sleep and idle let its empty answer
        // be handled before the picker is left.
        for (int i = 0; i < 500 && requests.size() < 2; i++)
            Thread.sleep(10);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        picker.pause().stop().destroy();
        // Leaving with an empty list and no pick fires handle 2 with null data.
        assertEvent(awaitEvent(1), 2, null, 1, 3, 2);

        // With no plug-in instance, leaving the picker fires nothing.
        PluginImp.instance = null;
        Robolectric.buildActivity(PickFriendsActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(1, events().size());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void keyHashIsTheBase64Sha1OfEachSignature() throws Exception {
        // With no signatures in the package info, the hash is an empty string.
        assertEquals("", fb.getKeyHash__N());
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        byte[] cert = {1, 2, 3, 4};
        // Installs package info with one four-byte signature, so the plug-in now has one signature
        // to hash.
        info.signatures = new Signature[] {new Signature(cert)};
        shadowOf(activity.getPackageManager()).installPackage(info);
        // "SHA" is the JDK's name for SHA-1; NO_WRAP keeps the Base64 text on one line.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.NO_WRAP);
        assertEquals(expected, fb.getKeyHash__N());
    }
}
