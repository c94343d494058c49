/*
 * Hosts a friend picker fragment and reports its outcome to the plugin as one of three events,
 * whose handles arrive as intent extras. onCreate reads the handles and creates or recovers the
 * fragment, onStart asks it to load friends with extra profile fields, and the done listener
 * serializes the selection to JSON and fires the select event. Errors from the fragment or from
 * loading fire the error event, and if nothing fired, detaching from the window fires cancel.
 * Every event is skipped when PluginImp.instance is null.
 */
package com.facebook.android.smartfaceplugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class PickFriendsActivity extends FragmentActivity {

	/**
	 * Set once any event fires, so onDetachedFromWindow does not also report a cancel after a
	 * select or an error.
	 */
	boolean eventFired = false;
	/**
	 * Event handles read from the launching intent, 0 when an extra is absent; all three are
	 * passed along with every fireEvent call.
	 */
	long onSelect, onCancel, onError;

	/**
	 * Wraps the escaped exception message as {"message":"..."} and fires the error event.
	 */
	final void onError(Exception ex) {
		if (PluginImp.instance != null) {
			eventFired = true;
			String str = "{ \"message\":\"";
			str += PluginImp.escapeJsonString(ex.getMessage());
			str += "\" }";
			PluginImp.instance.fireEvent(onError, str, new long[] {
					onSelect, onError, onCancel });
		}
	}

	FriendPickerFragment friendPickerFragment;

	/**
	 * Stores the picker options in the intent, because onCreate hands the intent's extras straight
	 * to the FriendPickerFragment constructor.
	 */
	public static void populateParameters(Intent intent, String userId,
			boolean multiSelect, boolean showTitle) {
		intent.putExtra("com.facebook.widget.FriendPickerFragment.UserId",
				userId);
		intent.putExtra("com.facebook.widget.FriendPickerFragment.MultiSelect",
				multiSelect);
		intent.putExtra("com.facebook.widget.PickerFragment.ShowTitleBar",
				showTitle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventFired = false;
		setContentView(R.layout.pick_friends_activity);
		FragmentManager fm = getSupportFragmentManager();

		if (getIntent() != null) {
			onSelect = getIntent()
					.getLongExtra("ONSELECTEVENT", 0);
			onCancel = getIntent()
					.getLongExtra("ONCANCELEVENT", 0);
			onError = getIntent()
					.getLongExtra("ONERROREVENT", 0);
		}

		if (savedInstanceState == null) {
			// First time, set up the fragment.
			Bundle args = getIntent().getExtras();
			friendPickerFragment = new FriendPickerFragment(args);
			fm.beginTransaction().add(R.id.picker_fragment, friendPickerFragment).commit();
		} else {
			// Subsequent time, rely on the fragment manager to re-create it.
			friendPickerFragment = (FriendPickerFragment) fm
					.findFragmentById(R.id.picker_fragment);
		}

		// Listeners are set on both paths, so a fragment recovered from the fragment manager still
		// reports to this activity.
		friendPickerFragment
				.setOnErrorListener(new PickerFragment.OnErrorListener() {
					@Override
					public void onError(PickerFragment<?> fragment,
							FacebookException error) {
						PickFriendsActivity.this.onError(error);
					}
				});
		friendPickerFragment
				.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
					@Override
					public void onDoneButtonClicked(PickerFragment<?> fragment) {
						if (PluginImp.instance != null) {
							List<GraphUser> selection = friendPickerFragment
									.getSelection();
							// Builds the JSON array by hand with a comma before every element but
							// the first: two users give [{...},{...}], and an empty selection
							// gives [].
							String str = "[";
							for (int i = 0; i < selection.size(); i++) {
								GraphUser user = selection.get(i);

								if (i != 0) {
									str += ",";
								}
								str += "{ ";
								str += "\"id\":\"";
								str += PluginImp.escapeJsonString(user.getId());
								str += "\",";
								str += "\"name\":\"";
								str += PluginImp.escapeJsonString(user
										.getName());
								str += "\",";

								str += "\"firstName\":\"";
								str += PluginImp.escapeJsonString(user
										.getFirstName());
								str += "\",";
								str += "\"middleName\":\"";
								str += PluginImp.escapeJsonString(user
										.getMiddleName());
								str += "\",";
								str += "\"lastName\":\"";
								str += PluginImp.escapeJsonString(user
										.getLastName());
								str += "\",";

								str += "\"birthday\":\"";
								str += PluginImp.escapeJsonString(user
										.getBirthday());
								str += "\"";

								str += "}";
							}
							str += "]";
							// Marked before firing so the later detach from the window does not
							// also send a cancel.
							eventFired = true;
							PluginImp.instance
									.fireEvent(onSelect, str, new long[] {
											onSelect, onError, onCancel });
						}
						// Runs even without a plugin instance, so pressing done always closes the
						// picker.
						setResult(RESULT_OK, null);
						finish();
					}
				});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Reached when the window goes away with no select or error reported, such as after
		// pressing back.
		if (!eventFired && PluginImp.instance != null) {
			eventFired = true;
			PluginImp.instance.fireEvent(onCancel, null, new long[] {
					onSelect, onError, onCancel });
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			Vector<String> fields = new Vector<String>();
			// These are the extra fields the done handler serializes, beyond id and name.
			String[] requiredFields = new String[] { "first_name",
					"middle_name", "last_name", "birthday" };

			Collections.addAll(fields, requiredFields);

			friendPickerFragment.setExtraFields(fields);

			// Any exception from configuring or loading becomes an error event instead of
			// propagating out of onStart.
			friendPickerFragment.loadData(false);
		} catch (Exception ex) {
			onError(ex);
		}
	}

}
