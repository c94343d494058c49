/*
 * Handles a notification intent without setting a content view, then finishes. When the extras
 * hold notif_id and notif_type, it cancels that notification and starts the class named A in the
 * app package, passing on the notification's keys. Otherwise it vibrates, builds a notification
 * from the extras (title, text, icon and id) and posts it. The notification carries a pending
 * intent that opens that class with every incoming extra.
 */
package com.garvavex.sprat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

public class SpNotifications extends Activity {

	/**
	 * Single channel used for every notification posted on Android 8 and later.
	 */
	private static final String CHANNEL_ID = "notifications";

	private String alertText;
	private String alertTitle;
	private String sound;
	private int notificationId;
	private boolean pushNotification = false;
	private int pendingFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent there is nothing to handle, so the activity closes at once.
		if (intent == null) {
			finish();
		} else {

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The extras bundle must be present, and both keys select this branch; notif_id is a
			// string parsed with Integer.valueOf, so a non-numeric id throws.
			if (intent.getExtras().getString("notif_id") != null && intent.getExtras().getString("notif_type") != null) {

				// cancel notification
				notificationManager.cancel(Integer.valueOf(intent.getExtras().getString("notif_id")));

				// create intent for the class A
				String targetPackage = getPackageName();

				Class targetClass = null;

				// The class is looked up by name in the running package; if that fails, the
				// compiled-in A is used.
				try {
					targetClass = Class.forName(targetPackage + ".A");
				} catch (Exception e) {
					targetClass = A.class;
				}

				Intent notificationIntent = new Intent(getApplicationContext(), targetClass);

				// add intent parameters
				notificationIntent.putExtra("notif_eventFired", intent.getExtras().getBoolean("notif_eventFired"));
				// Only these keys are forwarded, and notif_data only when it is set, unlike the
				// posting branch, which copies all extras.
				notificationIntent.putExtra("notif_id", intent.getExtras().getString("notif_id"));
				notificationIntent.putExtra("notif_type", intent.getExtras().getString("notif_type"));
				if (intent.getExtras().getString("notif_data") != null) {
					notificationIntent.putExtra("notif_data", intent.getExtras().getString("notif_data"));
				}
				startActivity(notificationIntent);
				finish();

			} else {
				Context context = getApplicationContext();
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				alertText = intent.getExtras().getString("alertText");
				alertTitle = intent.getExtras().getString("alertTitle");
				sound = intent.getExtras().getString("sound");
				// A missing notificationId reads as 0; any notification already shown under this
				// id is cancelled first.
				notificationId = intent.getExtras().getInt("notificationId");
				pushNotification = intent.getExtras().getBoolean("isPushNotification");
				String icon = intent.getExtras().getString("icon");
				notificationManager.cancel(notificationId);

				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);

				// The title falls back to the app label, or to "(unknown)" if the package info
				// cannot be read.
				if (alertTitle == null) {

					final PackageManager pm = getApplicationContext().getPackageManager();
					ApplicationInfo ai;
					try {
						ai = pm.getApplicationInfo(getPackageName(), 0);
					} catch (final PackageManager.NameNotFoundException e) {
						ai = null;
					}
					alertTitle = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
				}

				int resId = 0;
				if (icon != null) {

					// A file extension is dropped first, so "alert.png" looks up drawable "alert",
					// then "drw_alert" if that lookup gives 0.
					if (icon.contains("."))
						icon = icon.substring(0, icon.indexOf("."));

					resId = getResources().getIdentifier(icon, "drawable", getPackageName());
					if (resId <= 0) {
						resId = 0;
						try {
							icon = "drw_" + icon;
							resId = getApplicationContext().getResources().getIdentifier(icon, "drawable", getApplicationContext().getPackageName());
						} catch (Exception e) {
						}
					}
				}

				// With no icon name or no matching drawable, the default notification drawable is
				// used.
				if (resId <= 0) {

					final PackageManager pm = getApplicationContext().getPackageManager();
					ApplicationInfo ai;

					try {
						ai = pm.getApplicationInfo(getPackageName(), 0);
					} catch (final PackageManager.NameNotFoundException e) {
						ai = null;
					}

					// fall back to the default notification icon
					resId = R.drawable.ic_notification;
				}

				// initialize the Notification, using the configurations above
				Notification notification = new Notification(resId, alertTitle, System.currentTimeMillis());

				// create intent for the class A
				String targetPackage = getPackageName();

				Class targetClass = null;

				try {
					targetClass = Class.forName(targetPackage + ".A");
				} catch (Exception e) {
					targetClass = A.class;
				}

				// This branch forwards every incoming extra, not just the notif_ keys.
				Intent notificationIntent = new Intent(this, targetClass);

				// add intent parameters
				notificationIntent.putExtras(intent.getExtras());
				// One request code per notification id, and the extras updated, so a tap delivers
				// the extras of the notification tapped (flags: one shot, immutable, update current).
				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

				// From Android 8 a notification shows only in a channel.
				Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
				// The channel is named after the app label and attached to the builder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
							getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
					builder.setChannelId(CHANNEL_ID);
				}
				// The builder sets the title, text and tap intent; build returns a new
				// Notification, so the flags below go on that object.
				notification = builder.setContentTitle(alertTitle).setContentText(alertText)
						.setContentIntent(contentIntent).build();

				// Default vibration and sound are added, and auto-cancel removes the notification
				// once it is tapped.
				notification.defaults |= Notification.DEFAULT_VIBRATE;

				notification.defaults |= Notification.DEFAULT_SOUND;

				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// Posting under the same id replaces any notification still shown with that id.
				notificationManager.notify(notificationId, notification);
				finish();
			}
		}
	}

	/**
	 * The lifecycle overrides only call through to Activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
