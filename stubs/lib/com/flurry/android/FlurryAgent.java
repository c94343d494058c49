package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics agent, whose service these machines lack. It keeps the session and
 * the events logged in it in memory: an event counts only inside a session, and a timed event
 * stays open until it is ended, which sets its duration.
 */
public final class FlurryAgent {
    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean timed;
        final long start;
        /** Milliseconds from start to end for a timed event; -1 while it is open or untimed. */
        public long duration = -1;

        Event(String name, Map<String, String> params, boolean timed) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(params);
            this.timed = timed;
            this.start = SystemClock.elapsedRealtime();
        }
    }

    private static String apiKey;
    private static final List<Event> events = new ArrayList<Event>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        events.clear();
    }

    public static synchronized void logEvent(String name, Map<String, String> params, boolean timed) {
        if (apiKey != null)
            events.add(new Event(name, params, timed));
    }

    /** Ends the latest open timed event of this name. */
    public static synchronized void endTimedEvent(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            if (e.timed && e.duration < 0 && e.name.equals(name)) {
                e.duration = SystemClock.elapsedRealtime() - e.start;
                return;
            }
        }
    }

    /** The events of the current session, in order. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }
}
