package com.facebook.widget;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK friend picker: lists the friends of the user named by the
 * argument UserId ("me" when absent); the argument MultiSelect lets several be picked.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser> {
    public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
    public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";

    public FriendPickerFragment() {
        this(null);
    }

    public FriendPickerFragment(Bundle args) {
        super(args);
    }

    @Override
    String graphPath() {
        Bundle args = getArguments();
        String userId = args == null ? null : args.getString(USER_ID_BUNDLE_KEY);
        return (userId == null ? "me" : userId) + "/friends";
    }

    @Override
    boolean multiSelect() {
        Bundle args = getArguments();
        return args == null || args.getBoolean(MULTI_SELECT_BUNDLE_KEY, true);
    }

    @Override
    GraphUser createItem(JSONObject json) {
        return new GraphUser(json);
    }

    @Override
    String title() {
        return "Select friends";
    }
}
