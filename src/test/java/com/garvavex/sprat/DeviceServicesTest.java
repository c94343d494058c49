/*
 * Drives the activity's device services through Robolectric shadows and checks what reaches the
 * engine stub. The services covered are SMS sending and its results, accelerometer readings and
 * shake detection, opening a URL, and the root check. Each test starts from a cleared engine call
 * log and a freshly built activity with an analytics session open. It calls one of the activity's
 * __N entry points, then plays the platform side itself: firing an SMS sent intent, pushing sensor
 * events, or draining the main looper. Finally it compares the nativeEvent calls, rendered as
 * code@id by events(), with the expected sequence.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.flurry.android.FlurryAgent;

import enginestub.Engine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.RootCheckCommand;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private A a;

    @Before
    public void start() {
        // Clearing the recorded engine calls first keeps calls from an earlier test out of
        // events().
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        // Drains the main looper so that work the activity posts while starting is done before the
        // test runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Opens an analytics session before each test, since the SMS test then reads the first
        // recorded analytics event.
        a.flurryStartSession__N("key");
    }

    private static List<String> events() {
        List<String> r = new ArrayList<String>();
        // Each nativeEvent call becomes its first and third arguments joined by @; for example,
        // code 3 for id 31 reads 3@31.
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            r.add(c.args[0] + "@" + c.args[2]);
        return r;
    }

    private void smsSent(int resultCode) throws Exception {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Fires the sent intent of the most recent message with the given result code. Idling
        // afterwards lets the receiver run before the caller checks events.
        sms.getSentIntent().send(a, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsIsSentAndReported() throws Exception {
        a.sendSms__N("+15550100", "hello", 31L);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());
        // Sent with RESULT_OK, the message reports code 3 for its id 31.
        smsSent(Activity.RESULT_OK);
        assertEquals("[3@31]", events().toString());
        assertEquals("Send SMS", FlurryAgent.getEvents().get(0).name);
    }

    @Test
    public void eachSmsGetsItsOwnResultOnce() throws Exception {
        a.sendSms__N("+15550100", "one", 32L);
        ShadowSmsManager.TextSmsParams first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        a.sendSms__N("+15550101", "two", 33L);
        // Results arrive out of order: the second message fails first (4@33), then the first
        // succeeds (3@32). Each result is matched to its own message by id, not by send order.
        smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        first.getSentIntent().send(a, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty destination is reported as code 4 for id 34 without any sent intent being
        // fired.
        a.sendSms__N("", "three", 34L);
        assertEquals("[4@33, 3@32, 4@34]", events().toString());
        // Once every message has had its result, no receiver is left registered on the
        // application.
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().isEmpty());
    }

    private static ShadowSensorManager sensors(Context c) {
        ShadowSensorManager s = shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE));
        return s;
    }

    private static void reading(ShadowSensorManager s, float x, float y, float z) {
        SensorEvent e = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).build();
        s.sendSensorEventToListeners(e);
    }

    @Test
    public void accelerometerReadingsReachTheEngine() {
        ShadowSensorManager s = sensors(a);
        // Adds an accelerometer to the shadow sensor manager before the activity enables listening
        // to it.
        s.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        a.enableAccelerometer__N(41L, true);
        reading(s, 1.5f, 2.5f, 9.5f);
        reading(s, 1.0f, 2.0f, 9.0f);
        // Two readings produce a single 73 event for id 41. The getters return the last reading's
        // values (x 1.0, z 9.0).
        assertEquals("[73@41]", events().toString());
        assertEquals(1.0f, a.getAccelerationX__N(), 0f);
        assertEquals(9.0f, a.getAccelerationZ__N(), 0f);
    }

    @Test
    public void aShakeTakesFourStrongReadingsOnceArmed() {
        ShadowSensorManager s = sensors(a);
        s.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        a.enableShake__N(42L);
        // Three readings of (20, 10, 10) are not yet a shake; the fourth gives event 71 for id 42.
        for (int i = 0; i < 3; i++)
            reading(s, 20f, 10f, 10f);
        assertTrue(events().isEmpty());
        reading(s, 20f, 10f, 10f);
        assertEquals("[71@42]", events().toString());
    }

    @Test
    public void aUrlOpensInTheBrowser() {
        a.openUrl__N("https://example.org/help");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
    }

    @Test
    public void aRootedDeviceIsOneWhoseShellFindsSu() throws Exception {
        Field command = RootCheckCommand.class.getDeclaredField("command");
        command.setAccessible(true);
        // Keeps the su check's command so the finally block can put it back for later tests.
        Object given = command.get(RootCheckCommand.check_su_binary);
        try {
            assertFalse(a.isRooted__N()); // no such shell tool on this machine
            // echo prints a path, so the check sees output and reports rooted.
            command.set(RootCheckCommand.check_su_binary, new String[] {"echo", "/system/xbin/su"});
            assertTrue(a.isRooted__N());
            // true exits with success but prints nothing, and the check reports not rooted, so the
            // result rests on output rather than exit status.
            command.set(RootCheckCommand.check_su_binary, new String[] {"true"});
            assertFalse(a.isRooted__N());
        } finally {
            command.set(RootCheckCommand.check_su_binary, given);
        }
    }
}
