package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: the values set on it go with every hit it sends, and
 * the hits are handed to its GoogleAnalytics.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> values = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        values.put("&tid", trackingId);
    }

    /** A null value clears the key. */
    public void set(String key, String value) {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(values);
        hit.putAll(params);
        analytics.queueHit(hit);
    }
}
