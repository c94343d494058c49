/*
 * Checks, under Robolectric, how SpNotifications turns intent extras into a posted notification
 * and how it relays a tapped notification back to the app. Each test builds the activity with an
 * intent, either through post or by hand, and lets setup run its lifecycle. It then reads the
 * outcome from the shadow notification manager, which notifications and tapIntent both query. A
 * posting run leaves the activity finishing with a notification under the given id. A relay run
 * removes that notification and starts a new activity that carries the notif_ extras.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Robolectric keeps posted notifications in this shadow of the application's notification
     * manager, so tests can look them up by id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The title extra is added only when a title is given, so the no-title path can be tested.
     * setup drives the lifecycle, so the posting code has run before the activity is returned.
     */
    private static SpNotifications post(int id, String title, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpNotifications.class)
                .putExtra("notificationId", id).putExtra("alertText", text).putExtra("icon", "none.png");
        if (title != null)
            intent.putExtra("alertTitle", title);
        return Robolectric.buildActivity(SpNotifications.class, intent).setup().get();
    }

    /** The intent a tap on the notification of this id starts. */
    private static Intent tapIntent(int id) {
        // Returns the intent saved in the notification's content PendingIntent. For an id with no
        // notification, getNotification gives null and this throws, so call it only after post for
        // that id.
        return shadowOf(notifications().getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void aNotificationIsPostedFromTheExtras() {
        SpNotifications activity = post(7, "Offer", "Two for one");
        assertTrue(activity.isFinishing());
        Notification n = notifications().getNotification(7);
        assertEquals("Offer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two for one", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        assertEquals("notifications", n.getChannelId());
        // The channel must exist in the manager itself, not only be named on the notification.
        assertTrue(((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("notifications") != null);
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = tapIntent(7);
        assertEquals(A.class.getName(), tap.getComponent().getClassName());
        assertEquals("Two for one", tap.getStringExtra("alertText"));
    }

    @Test
    public void eachNotificationKeepsItsOwnExtrasAndAMissingTitleIsTheAppName() {
        post(7, "Offer", "first");
        // There is no title extra here, so the title falls back to the app name. Both
        // notifications stay posted, so their tap intents must each keep their own alertText.
        post(8, null, "second");
        assertEquals("first", tapIntent(7).getStringExtra("alertText"));
        assertEquals("second", tapIntent(8).getStringExtra("alertText"));
        assertEquals("Sprat", notifications().getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aTappedNotificationIsRelayedToTheApp() {
        post(7, "Offer", "first");
        // The intent takes the shape of a relayed tap. Note that notif_id is a string, while post
        // sends notificationId as an int.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), SpNotifications.class)
                .putExtra("notif_id", "7").putExtra("notif_type", "local").putExtra("notif_eventFired", true)
                .putExtra("notif_data", "{\"k\":1}");
        SpNotifications activity = Robolectric.buildActivity(SpNotifications.class, tapped).setup().get();
        assertTrue(activity.isFinishing());
        // The tap also clears notification 7, which was posted just above.
        assertNull(notifications().getNotification(7));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(A.class.getName(), started.getComponent().getClassName());
        assertEquals("local", started.getStringExtra("notif_type"));
        assertEquals("{\"k\":1}", started.getStringExtra("notif_data"));
        assertTrue(started.getBooleanExtra("notif_eventFired", false));
    }
}
