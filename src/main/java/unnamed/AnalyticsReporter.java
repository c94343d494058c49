package unnamed;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Reports the app's analytics events to the analytics agent. Its state is pending while a session
 * is being started, ready once started.
 */
public final class AnalyticsReporter {
    public static final int idleState = 0;
    public static final int pendingState = 1;
    public static final int readyState = 2;
    private static volatile int state = idleState;

    private AnalyticsReporter() {
    }

    public static int getState() {
        return state;
    }

    public static void startSession(Context context, String apiKey) {
        state = pendingState;
        FlurryAgent.onStartSession(context, apiKey);
        state = readyState;
    }

    public static void logEvent(String name, Map<String, String> params, boolean timed) {
        FlurryAgent.logEvent(name, params, timed);
    }

    public static void endTimedEvent(String name) {
        FlurryAgent.endTimedEvent(name);
    }
}
