package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK session (Facebook sign-in is not available here). Opening or
 * asking for permissions starts the login activity for result (request code 64206, action
 * LOGIN_ACTION, extra "permissions"); its result comes back through onActivityResult: RESULT_OK
 * with the extras "access_token" and "permissions" (the granted ones) opens the session or
 * adds the permissions, anything else fails the step as cancelled.
 */
public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.sdk.LOGIN";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    /** The callback waiting for the login activity's result, null when none is. */
    private StatusCallback pendingCallback;

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Makes a new session the active one and starts its login; allowLoginUI false fails it. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // With allowLoginUI false the SDK opens only from a cached token and otherwise returns
        // null without making an active session. This stub has no token cache and always makes and
        // activates a new session, and with the flag false that session fails at once as
        // CLOSED_LOGIN_FAILED.
        Session session = new Session();
        activeSession = session;
        session.state = SessionState.OPENING;
        callback.call(session, SessionState.OPENING, null);
        if (allowLoginUI)
            session.startLogin(activity, new ArrayList<String>(), callback);
        else
            session.finish(callback, SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login UI not allowed"));
        return session;
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened())
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        // This stub does not check for a login that is already pending, unlike the SDK, which
        // throws UnsupportedOperationException in that case.
        startLogin(request.activity, request.permissions, request.callback);
    }

    private void startLogin(Activity activity, List<String> asked, StatusCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(asked));
        try {
            activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            finish(callback, isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No login activity"));
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingCallback == null)
            return false;
        StatusCallback callback = pendingCallback;
        pendingCallback = null;
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            boolean wasOpen = isOpened();
            accessToken = token;
            ArrayList<String> granted = data.getStringArrayListExtra("permissions");
            if (granted != null)
                for (String permission : granted)
                    if (!permissions.contains(permission))
                        permissions.add(permission);
            finish(callback, wasOpen ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
        } else {
            finish(callback, isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED,
                    new FacebookOperationCanceledException("Log in attempt aborted."));
        }
        return true;
    }

    private void finish(StatusCallback callback, SessionState newState, Exception exception) {
        state = newState;
        if (callback != null)
            callback.call(this, newState, exception);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public void close() {
        state = SessionState.CLOSED;
        pendingCallback = null;
        if (activeSession == this)
            activeSession = null;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        close();
    }
}
